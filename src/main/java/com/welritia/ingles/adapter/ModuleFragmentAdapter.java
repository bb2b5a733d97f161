/*
 * Binds a list of levels, each row showing three lessons, from the level map shared through
 * Utility, with row position p reading key baseLevel + p. The first row and every ninth after it
 * open a route: they show the route name and an icon whose click builds a QuickAction menu through
 * addMenuItems. onBindViewHolder tags each lesson button with its route and calls setUpView for
 * it. A button click passes that tag to callListenLearnPlay, which starts ListenLearnPlay or shows
 * a locked-level alert. The current-lesson button and its pulse animation live in fields shared by
 * all rows.
 */
package com.welritia.ingles.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.ingles.R;
import com.welritia.ingles.activity.ListenLearnPlay;
import com.welritia.ingles.activity.QuestionireActivity;
import com.welritia.ingles.dialogs.PopupMessage;
import com.welritia.ingles.dropdown.ActionItem;
import com.welritia.ingles.dropdown.QuickAction;
import com.welritia.ingles.fragments.BaseFragment;
import com.welritia.ingles.model.LevelModel;
import com.welritia.ingles.model.RouteDescriptionModel;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ModuleFragmentAdapter extends RecyclerView.Adapter<ModuleFragmentAdapter.LevelRowViewHolder> {

    private Activity mActivity;
    /**
     * Holds the same map object as Utility.mLavelHashMap, so changes made through either reference
     * are seen by both. Every key from baseLevel to baseLevel + size - 1 must be present, because
     * onBindViewHolder reads levelModel fields straight from the lookup.
     */
    public LinkedHashMap<Integer, LevelModel> mLavelHashMap;
    private BaseFragment homeFragment;
    /**
     * Rewritten on every bind as position + 1, so after a bind it holds the value for the row
     * bound last, not for any fixed row.
     */
    int levelNumber;
    /**
     * Number of the last finished lesson. Lesson lastLesson + 1 is drawn as current, and
     * callListenLearnPlay blocks lesson numbers more than one past it.
     */
    int lastLesson;
    ArrayList<RouteDescriptionModel> routeList;
    String routeName;
    /**
     * A single Animation loaded from R.anim.pop_out and started on whichever button setUpView last
     * marked current. The same instance is shared by every row.
     */
    final Animation popIn;
    /**
     * Null until setUpView draws a current lesson. After that it is the button most recently given
     * the current look, and the base layout click blinks it.
     */
    private ImageButton mCurrentLessonImageBtn;
    /**
     * Read once in the constructor. It turns a row position into an absolute level, both for the
     * map key and for the LEVEL_NO extra.
     */
    int baseLevel;
    /**
     * Replaced with a new menu on each route-icon click. addMenuItems fills whatever this field
     * holds, so the assignment must come before that call.
     */
    private QuickAction quickAction;

    int currentLesson;

    public ModuleFragmentAdapter(Activity mActivity, BaseFragment homeFragment,int lastLesson,ArrayList<RouteDescriptionModel> routeList,String routeName) {
        this.mActivity = mActivity;
        mLavelHashMap = Utility.mLavelHashMap;
        this.homeFragment = homeFragment;
        this.lastLesson = lastLesson;
        this.routeList=routeList;
        this.routeName=routeName;
        popIn= AnimationUtils.loadAnimation(mActivity, R.anim.pop_out);
        baseLevel=Utility.getBaseLevel(mActivity);


    }

    // Create new views (invoked by the layout manager)
    @Override
    public LevelRowViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                    int viewType) {
        // create a new view
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_home_list, viewGroup, false);
        // Every row uses item_home_list whatever the viewType, so the holder's lookups all run for
        // each row.
        return new LevelRowViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LevelRowViewHolder viewHolder,  final int position) {

        // Example: baseLevel 10 and position 2 read key 12.
        final LevelModel levelModel = mLavelHashMap.get(baseLevel+ position);

        // Reports each position as it is bound, including positions rebound while scrolling back.
        homeFragment.scrolledItem(position);
         levelNumber = position + 1;

        // every route groups nine levels
        final int route=(position/9)+1;
        int actValue=position%9;
        // Both branches are needed because holders are recycled: a header row reused for an inner
        // position must hide its container again.
        if (actValue==0){
            viewHolder.mRouteNo.setText(routeName);
            // The click listener reads the route back from this tag.
            viewHolder.mQuestionireImage.setTag(route);
            viewHolder.mRouteContainer.setVisibility(View.VISIBLE);
            viewHolder.mQuestionireImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int myroute=(int)view.getTag();
                    // Built afresh on each click and stored before addMenuItems runs, because
                    // addMenuItems adds its items to the instance held in the field.
                    quickAction = new QuickAction(mActivity,LinearLayout.VERTICAL);
                    addMenuItems(myroute);
                    quickAction.show(view);
                }
            });
        }
        else
            viewHolder.mRouteContainer.setVisibility(View.GONE);
        viewHolder.mLessonHeader.setText(levelModel.levelHeader);

        // Example: position 4 gives levelNumber 5 and titles 5.1, 5.2 and 5.3.
        viewHolder.mTitle1.setText(String.valueOf(levelNumber)+".1");
        viewHolder.mTitle2.setText(String.valueOf(levelNumber)+".2");
        viewHolder.mTitle3.setText(String.valueOf(levelNumber)+".3");

        viewHolder.mLevelNumber.setText(mActivity.getString(R.string.level_literal) + levelNumber);

        // Chosen by the 1-based row number, not by baseLevel + position.
        viewHolder.mLevelImage.setImageResource(Utility.getImageResource(levelNumber,mActivity));
        // These tags must be set before the setUpView calls below, which cast the tag to int to
        // find the route. callListenLearnPlay reads them again on click.
        viewHolder.mImageButton1.setTag(route);
        viewHolder.mImageButton2.setTag(route);
        viewHolder.mImageButton3.setTag(route);
        viewHolder.mImageButton2.setImageResource(android.R.color.transparent);
        viewHolder.mImageButton3.setImageResource(android.R.color.transparent);
        viewHolder.mBaseLayout.setBackgroundResource(android.R.color.transparent);

        // Indexes 0 to 2 pick lessonModelArrayList entries, so each level model needs at least
        // three lessons.
        setUpView(levelModel, viewHolder.mImageButton1, viewHolder.mTitle1, viewHolder.mBaseLayout, viewHolder.mRatingBar1, 0);
        setUpView(levelModel, viewHolder.mImageButton2, viewHolder.mTitle2, viewHolder.mBaseLayout, viewHolder.mRatingBar2, 1);
        setUpView(levelModel, viewHolder.mImageButton3, viewHolder.mTitle3, viewHolder.mBaseLayout, viewHolder.mRatingBar3, 2);

        viewHolder.mImageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the lesson's own number, not the button index, together with the absolute
                // level. The clicked view supplies the route through its tag.
                callListenLearnPlay(levelModel.lessonModelArrayList.get(0).mLessonNumber, baseLevel+position,v);
            }
        });

        viewHolder.mImageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callListenLearnPlay(levelModel.lessonModelArrayList.get(1).mLessonNumber, baseLevel+position,v);
            }
        });

        viewHolder.mImageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callListenLearnPlay(levelModel.lessonModelArrayList.get(2).mLessonNumber, baseLevel+position,v);
            }
        });

        // A tap anywhere on the row blinks the current-lesson button, which may belong to another
        // row. If no current lesson has been drawn yet, nothing happens.
        viewHolder.mBaseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation startAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.blink_animation);
                if (mCurrentLessonImageBtn != null) {
                    mCurrentLessonImageBtn.startAnimation(startAnimation);
                    startAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Once the blink ends, the shared pulse animation resumes on the same
                            // button.
                            mCurrentLessonImageBtn.startAnimation(popIn);
                            popIn.setRepeatCount(Animation.INFINITE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One row per map entry.
        return mLavelHashMap.size();
    }

    /**
     * The position argument is a lesson number. A lesson is open if it is at most one past
     * lastLesson, if its route's preference flag is true, or if Utility.IS_SUBSCRIBED is set.
     * Lesson number 0 and Utility.TEST_MODE also skip the lock.
     */
    public void callListenLearnPlay(int position, int levelNumber,View v) {


        int route=(int)v.getTag();

        // The key joins the prefix and the route, e.g. route 2 reads Route2, which is the same
        // flag setUpView reads.
        boolean lessonStatus=PreferenceConnector.readBoolean(mActivity, "Route"+route, false);
        Utility.playTapSound(mActivity);
        // Example: with lastLesson 4, lesson 5 gives 5 - 4 = 1, which is not over 1, so it is
        // open. Lesson 6 gives 2 and stays closed unless one of the two overrides below applies.
        boolean levelEnabled=(!(position-lastLesson>1))?true:false;
        levelEnabled=(lessonStatus)?lessonStatus:levelEnabled;
        levelEnabled=(Utility.IS_SUBSCRIBED)?true:levelEnabled;

        // Only this branch blocks a lesson; every other case reaches the intent.
        if(!levelEnabled && position!=0&&!Utility.TEST_MODE){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.create();
            alertDialogBuilder.setMessage("Primero, completa los niveles anteriores \ufffdVas muy r\ufffdpido!")
                    .setCancelable(false)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.dismiss();

                        }
                    });
            // create alert dialog

            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it


            alertDialog.show();

        }
        else
        {
            Intent intent=new Intent(mActivity, ListenLearnPlay.class);
            // LESSON_NO carries the lesson number and LEVEL_NO the absolute level, baseLevel +
            // position.
            intent.putExtra("LESSON_NO",position);
            intent.putExtra("LEVEL_NO",levelNumber);
            mActivity.startActivity(intent);
        }

    }


    /**
     * Maps a percent string to stars: 90 and up gives 3, 80 to under 90 gives 2, 30 to under 80
     * gives 1, and under 30 gives 0. A non-numeric string throws NumberFormatException.
     */
    public void setRating(String rating, RatingBar ratingBar){
        double mPercent=Double.parseDouble(rating);
        // Made visible here because setUpView hides the bar for unplayed lessons, and a recycled
        // holder may still have it hidden.
        ratingBar.setVisibility(View.VISIBLE);
        if (mPercent>=90) {
            ratingBar.setRating(3.0f);
        } else if (mPercent >= 80 && mPercent < 90) {
            ratingBar.setRating(2.0f);
        } else if (mPercent >= 30 && mPercent < 80) {
            ratingBar.setRating(1.0f);
        } else {
            ratingBar.setRating(0.0f);
        }
    }


    /**
     * A played lesson shows a yellow circle and its rating. The lesson numbered lastLesson + 1 is
     * the current one: plain background, white title, pulsing. Any other lesson shows the unlock
     * icon if its route is unlocked in preferences, otherwise the lock. The route comes from the
     * button tag set in onBindViewHolder. A recycled row first loses the pulse and white title of
     * the lesson it showed before.
     */
    public void setUpView(LevelModel levelModel,ImageButton imageButton, TextView title, LinearLayout baseLayout, RatingBar ratingBar, int index) {
        // The tag must already hold an Integer, because the cast unboxes it; onBindViewHolder sets
        // it just before calling this method.
        int route=(int)imageButton.getTag();
        imageButton.clearAnimation();
        title.setTextColor(mActivity.getResources().getColor(R.color.black));
        // The unlocked and locked branches are identical except for the icon of an unplayed,
        // non-current lesson: unlock_icon in one, lock in the other.
        Boolean mRouteUnlockedStatus=PreferenceConnector.readBoolean(mActivity, "Route"+route, false);
        if(mRouteUnlockedStatus) {
            // Checked first, so a played lesson keeps its yellow circle and rating even when its
            // number equals lastLesson + 1.
            if (levelModel.lessonModelArrayList.get(index).mPlayStatus) {

                imageButton.setImageResource(android.R.color.transparent);
                title.setVisibility(View.VISIBLE);
                setRating(levelModel.lessonModelArrayList.get(index).mPercent, ratingBar);

                imageButton.setBackgroundResource(R.drawable.circular_yellow_bg);

            } else if (!levelModel.lessonModelArrayList.get(index).mPlayStatus && lastLesson + 1 != levelModel.lessonModelArrayList.get(index).mLessonNumber) {
                imageButton.setImageResource(R.drawable.unlock_icon);
                title.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
                imageButton.setBackgroundResource(android.R.color.transparent);


            } else {

                imageButton.setBackgroundResource(R.drawable.btn_bg);
                imageButton.setImageResource(android.R.color.transparent);
                title.setVisibility(View.VISIBLE);
                // Overwritten by each current lesson drawn, so the row blink targets the one bound
                // most recently.
                mCurrentLessonImageBtn = imageButton;
                ratingBar.setVisibility(View.GONE);
                title.setTextColor(Color.parseColor("#FFFFFF"));
                imageButton.startAnimation(popIn);
                popIn.setRepeatCount(Animation.INFINITE);


            }
        }
        else{

            if (levelModel.lessonModelArrayList.get(index).mPlayStatus) {

                imageButton.setImageResource(android.R.color.transparent);
                title.setVisibility(View.VISIBLE);
                setRating(levelModel.lessonModelArrayList.get(index).mPercent, ratingBar);

                imageButton.setBackgroundResource(R.drawable.circular_yellow_bg);

            } else if (!levelModel.lessonModelArrayList.get(index).mPlayStatus && lastLesson + 1 != levelModel.lessonModelArrayList.get(index).mLessonNumber) {
                imageButton.setImageResource(R.drawable.lock);
                title.setVisibility(View.GONE);
                ratingBar.setVisibility(View.GONE);
                imageButton.setBackgroundResource(android.R.color.transparent);


            } else {

                imageButton.setBackgroundResource(R.drawable.btn_bg);
                imageButton.setImageResource(android.R.color.transparent);
                title.setVisibility(View.VISIBLE);
                mCurrentLessonImageBtn = imageButton;
                ratingBar.setVisibility(View.GONE);
                title.setTextColor(Color.parseColor("#FFFFFF"));
                imageButton.startAnimation(popIn);
                popIn.setRepeatCount(Animation.INFINITE);

          }


        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class LevelRowViewHolder extends RecyclerView.ViewHolder {

        public TextView mLessonHeader;
        public TextView mLevelNumber;
        public TextView mTitle1;
        public TextView mTitle2;
        public TextView mTitle3;
        public ImageButton mImageButton1;
        public ImageButton mImageButton2;
        public ImageButton mImageButton3;
        public RatingBar mRatingBar1;
        public RatingBar mRatingBar2;
        public RatingBar mRatingBar3;
        public LinearLayout mRouteContainer;
        public TextView mRouteNo;
        public ImageView mQuestionireImage;
        public LinearLayout mBaseLayout;
        public ImageView mLevelImage;

        /**
         * Every lookup runs for every row, so item_home_list must contain each id. findViewById
         * returns null for any id the layout lacks.
         */
        public LevelRowViewHolder(View itemView) {
            super(itemView);
            mLessonHeader=(TextView)itemView.findViewById(R.id.lesson_header);
            mLevelNumber=(TextView)itemView.findViewById(R.id.level_number);
            mTitle1=(TextView)itemView.findViewById(R.id.title1);
            mTitle2=(TextView)itemView.findViewById(R.id.title2);
            mTitle3=(TextView)itemView.findViewById(R.id.title3);
            mImageButton1=(ImageButton)itemView.findViewById(R.id.image_button1);
            mImageButton2=(ImageButton)itemView.findViewById(R.id.image_button2);
            mImageButton3=(ImageButton)itemView.findViewById(R.id.image_button3);
            mRatingBar1=(RatingBar)itemView.findViewById(R.id.rating1);
            mRatingBar2=(RatingBar)itemView.findViewById(R.id.rating2);
            mRatingBar3=(RatingBar)itemView.findViewById(R.id.rating3);
            mRouteContainer=(LinearLayout) itemView.findViewById(R.id.route_container);
            mRouteNo=(TextView)itemView.findViewById(R.id.route_no);
            mQuestionireImage=(ImageView)itemView.findViewById(R.id.questionire_ic) ;
            mBaseLayout=(LinearLayout)itemView.findViewById(R.id.base_layout);
            mLevelImage=(ImageView) itemView.findViewById(R.id.level_image);

        }
    }
    /**
     * Adds three items whose action id is the route. The listener then branches on the item's
     * position: 0 shows the route summary, 1 asks for confirmation before opening
     * QuestionireActivity, and 2 only shows a toast.
     */
    private void addMenuItems(final int route) {

        ActionItem summatyItem = new ActionItem(route, "SUMMARY", null);
        ActionItem assesmentItem = new ActionItem(route, "ASSESMENT", null);
        ActionItem badgeItem = new ActionItem(route, "BADGE", null);
        quickAction.addActionItem(summatyItem);
        quickAction.addActionItem(assesmentItem);
        quickAction.addActionItem(badgeItem);


        //setup the action item click listener
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                ActionItem actionItem = quickAction.getActionItem(pos);

                //here we can filter which action item was clicked with pos or actionId parameter
                if (pos == 0) {

                        // Routes are 1-based and routeList is 0-based: route 2 reads index 1.
                        // routeList therefore needs an entry for every route the list shows.
                        PopupMessage.showMessage(mActivity, "Route "+actionId+ " Summary", routeList.get(actionId-1).getLong_description(), "Ok");

                } else if (pos == 1) {
                    Toast.makeText(mActivity, actionItem.getTitle() + "  Route"+actionId, Toast.LENGTH_SHORT).show();
                    PopupMessage.showActionMessage(mActivity, "", "message", "Ok", new PopupMessage.ActionCallabck() {
                        @Override
                        public void positiveButtonClick() {
                            // Runs only from the popup's positive button, and passes the route to
                            // the questionnaire under the Route key.
                            Intent intent=new Intent(mActivity, QuestionireActivity.class);
                            intent.putExtra("Route",actionId);
                            mActivity.startActivity(intent);

                        }
                    });

                } else {
                    Toast.makeText(mActivity, actionItem.getTitle() + " Route"+actionId, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //setup on dismiss listener
        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }



    /**
     * Declares scrolledItem(int), the same signature onBindViewHolder calls on homeFragment for
     * each bound position.
     */
    public interface ScrolledItemCallback{
        public void scrolledItem(int position);
    }
}
