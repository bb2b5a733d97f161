/*
 * Drives the home screen's RecyclerView, a mixed list in which Route items become route header
 * rows and LevelModel items become level rows with up to three lesson buttons. Binding a level row
 * calls setUpView for each button. setUpView combines the "Route" + n unlock preference with
 * lastLesson to pick a played, locked, unlocked or current state, and records the current button
 * in mCurrentLessonImageBtn. Button taps go through callListenLearnPlay, which either starts
 * ListenLearnPlay or shows a warning. Route headers open a QuickAction menu built by addMenuItems.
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
import com.welritia.ingles.model.Item;
import com.welritia.ingles.model.LevelModel;
import com.welritia.ingles.model.Route;
import com.welritia.ingles.model.RouteDescriptionModel;
import com.welritia.ingles.translationcard.TranslateActivity;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import java.util.ArrayList;

public class HomeFragmentAdapter extends RecyclerView.Adapter<LevelViewHolder> {
	private Activity mActivity;
	/**
	 * The button from whichever bound row last took the current-lesson branch of setUpView.
	 * Tapping any level row's background blinks this button, even when it belongs to another row.
	 */
	private ImageButton mCurrentLessonImageBtn;
	/**
	 * Overwritten on every level-row bind. The callListenLearnPlay parameter of the same name
	 * shadows it.
	 */
	int levelNumber;
	int baseLevel;
	/**
	 * The anchor for all unlock rules. lastLesson + 1 is drawn as the current lesson, and
	 * callListenLearnPlay blocks lessons more than one past lastLesson.
	 */
	int lastLesson;
	/**
	 * Receives scrolledItem(position) each time a level row is bound.
	 */
	private BaseFragment homeFragment;
	/**
	 * The flat row list. The same position indexes it in getItemViewType, onBindViewHolder and
	 * levelRow.
	 */
	public ArrayList<Item> mRouteList;
	/**
	 * Replaced on each tap of a route's questionnaire icon. The listener added in addMenuItems
	 * reads this field, not its own source argument.
	 */
	private QuickAction quickAction;
	int currentLesson;
	/**
	 * Route descriptions indexed by route number minus 1, so route 1 reads index 0.
	 */
	ArrayList<RouteDescriptionModel> routeList;

	public HomeFragmentAdapter(Activity mActivity, BaseFragment homeFragment, int lastLesson,
			ArrayList<RouteDescriptionModel> routeList, ArrayList<Item> mRouteList) {
		this.mActivity = mActivity;
		this.homeFragment = homeFragment;
		this.lastLesson = lastLesson;
		this.mRouteList = mRouteList;
		this.routeList = routeList;
		baseLevel = Utility.getBaseLevel(mActivity);

	}

	@Override
	public LevelViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView = null;
		// View types match getItemViewType: 0 is a route header and 1 is a level row. Any other
		// type leaves itemView null.
		if (viewType == 0) {
			itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_route, viewGroup, false);
		} else if (viewType == 1) {
			itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_list, viewGroup, false);
		}
		return new LevelViewHolder(itemView, viewType);
	}

	@Override
	public void onBindViewHolder(final LevelViewHolder viewHolder, final int position) {
		final Item item = mRouteList.get(position);
		// A null item is left unbound.
		if (item != null) {
			if (item.isRoute()) {

				Route route = (Route) item;
				viewHolder.mRoute.setText(route.getDescription());
				// The route number is kept as the view's tag so the click listener can read it
				// back from the tapped view.
				viewHolder.mQuestionireImage.setTag(route.getRouteNumber());
				viewHolder.mRouteContainer.setVisibility(View.VISIBLE);
				// The questionnaire icon, and with it the route menu, is reachable only in test
				// mode.
				if (Utility.TEST_MODE) {
					viewHolder.mQuestionireImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.mQuestionireImage.setVisibility(View.GONE);
				}

				viewHolder.mQuestionireImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						final int myroute = (int) view.getTag();
						// A new menu is built per tap and stored in the field before addMenuItems,
						// which adds items to that field.
						quickAction = new QuickAction(mActivity, LinearLayout.VERTICAL);
						addMenuItems(myroute);
						quickAction.show(view);
					}
				});

			} else {
				final LevelModel levelModel = (LevelModel) item;
				homeFragment.scrolledItem(position);
				levelNumber = levelModel.levelNumber;
				viewHolder.mLessonHeader.setText(levelModel.levelHeader);
				// Titles follow "level.index", so level 4 shows 4.1, 4.2 and 4.3. The same text is
				// passed on as LESSON_TEXT.
				viewHolder.mTitle1.setText(String.valueOf(levelNumber) + ".1");
				viewHolder.mTitle2.setText(String.valueOf(levelNumber) + ".2");
				viewHolder.mTitle3.setText(String.valueOf(levelNumber) + ".3");
				viewHolder.mLevelNumber.setText(mActivity.getString(R.string.level_literal) + levelNumber);
				viewHolder.mLevelImage.setImageResource(Utility.getImageResource(levelNumber, mActivity));
				// Tags must be set before setUpView, which reads them as the route number for the
				// "Route" + n preference key; every route groups nine levels.
				int route = (levelNumber - 1) / 9 + 1;
				viewHolder.mImageButton1.setTag(route);
				viewHolder.mImageButton2.setTag(route);
				viewHolder.mImageButton3.setTag(route);
				// Clears images a recycled row may still show before setUpView sets the state of
				// each visible button.
				viewHolder.mImageButton2.setImageResource(android.R.color.transparent);
				viewHolder.mImageButton3.setImageResource(android.R.color.transparent);
				viewHolder.mBaseLayout.setBackgroundResource(android.R.color.transparent);

				// The last argument is the index into lessonModelArrayList, so the three buttons
				// cover lessons 0 to 2 of the level.
				setUpView(levelModel, viewHolder.mImageButton1, viewHolder.mTitle1, viewHolder.mBaseLayout,
						viewHolder.mRatingBar1, 0);
				setUpView(levelModel, viewHolder.mImageButton2, viewHolder.mTitle2, viewHolder.mBaseLayout,
						viewHolder.mRatingBar2, 1);
				setUpView(levelModel, viewHolder.mImageButton3, viewHolder.mTitle3, viewHolder.mBaseLayout,
						viewHolder.mRatingBar3, 2);

				viewHolder.mImageButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the lesson number and the level's unit, the key of mLavelHashMap.
						// setUpView makes buttons for missing lessons invisible, so they get no
						// clicks and get(0..2) only runs for existing lessons.
						callListenLearnPlay(levelModel.lessonModelArrayList.get(0).mLessonNumber, levelModel.unitNo,
								v, viewHolder.mTitle1.getText().toString());
					}
				});
				viewHolder.mImageButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callListenLearnPlay(levelModel.lessonModelArrayList.get(1).mLessonNumber, levelModel.unitNo,
								v, viewHolder.mTitle2.getText().toString());
					}
				});
				viewHolder.mImageButton3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callListenLearnPlay(levelModel.lessonModelArrayList.get(2).mLessonNumber, levelModel.unitNo,
								v, viewHolder.mTitle3.getText().toString());
					}
				});
				// Tapping the row background blinks the current-lesson button instead of opening
				// anything.
				viewHolder.mBaseLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Animation startAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.blink_animation);
						// Null until some bound row has contained the current lesson, and in that
						// case the tap does nothing.
						if (mCurrentLessonImageBtn != null) {
							mCurrentLessonImageBtn.startAnimation(startAnimation);
							startAnimation.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// When the blink ends, the repeating pop-in pulse restarts on
									// the same button.
									Utility.setPopInRepeatAnimation(mActivity, mCurrentLessonImageBtn);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}
							});
						}
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return mRouteList.size();
	}

	/**
	 * position is the lesson number, and levelNumber is the level's unit. The route comes from the
	 * tapped view's tag. For example, with lastLesson 5, lesson 6 opens (6 - 5 = 1) and lesson 7
	 * is blocked (2 > 1) unless its route preference is set, the user is subscribed or test mode
	 * is on. Lesson 0 is never blocked.
	 */
	public void callListenLearnPlay(int position, int levelNumber, View v, String lessonText) {
		int route = (int) v.getTag();
		boolean lessonStatus = PreferenceConnector.readBoolean(mActivity, "Route" + route, false);

		Utility.playTapSound(mActivity);
		boolean levelEnabled;

		if (position - lastLesson > 1) {
			levelEnabled = false;
		} else {
			levelEnabled = true;
		}

		if (lessonStatus) {
			levelEnabled = true;
		}

		if (Utility.IS_SUBSCRIBED) {
			levelEnabled = true;
		}
		if (!levelEnabled && position != 0 && !Utility.TEST_MODE) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
			alertDialogBuilder.create();

			// The warning dialog only dismisses; no navigation follows.
			alertDialogBuilder.setMessage("Primero, completa los niveles anteriores. Vas muy rápido!")
					.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			AlertDialog alertDialog2 = alertDialogBuilder.create();
			alertDialog2.show();

		} else {
			// ListenLearnPlay receives the lesson number, the unit and the displayed "n.i" title.
			Intent intent = new Intent(mActivity, ListenLearnPlay.class);
			intent.putExtra("LESSON_NO", position);
			intent.putExtra("LEVEL_NO", levelNumber);
			intent.putExtra("LESSON_TEXT", lessonText);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * The list row of the level that holds lesson: the last level row whose first lesson is not
	 * past it, so lesson 30 gives unit 10's row 11, after the headers of routes 1 and 2. With no
	 * such level it is 0, the top.
	 */
	public int levelRow(int lesson) {
		int row = 0;
		for (int i = 0; i < mRouteList.size(); i++) {
			Item item = mRouteList.get(i);
			// Each level row must hold at least one lesson, or get(0) throws.
			if (!item.isRoute() && ((LevelModel) item).lessonModelArrayList.get(0).mLessonNumber <= lesson) {
				row = i;
			}
		}
		return row;
	}

	/**
	 * Maps a percent string to stars: 95 gives 3, 85 gives 2, 50 gives 1, 10 or 0 gives 0. A
	 * non-numeric string throws NumberFormatException.
	 */
	public void setRating(String rating, RatingBar ratingBar) {
		double mPercent = Double.parseDouble(rating);
		ratingBar.setVisibility(View.VISIBLE);
		// The bounds include their lower value: exactly 90 gives 3, exactly 80 gives 2, exactly 30
		// gives 1, and 29.9 gives 0.
		if (mPercent >= 90) {
			ratingBar.setRating(3);
		} else if (mPercent >= 80 && mPercent < 90) {
			ratingBar.setRating(2);
		} else if (mPercent >= 30 && mPercent < 80) {
			ratingBar.setRating(1);
		} else {
			ratingBar.setRating(0);
		}
	}

	/**
	 * Chooses the state of one lesson button. Played lessons show a yellow circle and a rating.
	 * Unplayed lessons other than lastLesson + 1 show the unlock or lock icon, depending on the
	 * route preference. The remaining lesson, lastLesson + 1, is highlighted, animated and becomes
	 * mCurrentLessonImageBtn. An index past the row's lesson count hides the button. A recycled
	 * row first loses the pulse and white title of the lesson it showed before.
	 */
	public void setUpView(LevelModel levelModel, ImageButton imageButton, TextView title, LinearLayout baseLayout,
			RatingBar ratingBar, int index) {

		// The tag must already hold an Integer route number. A missing tag fails on unboxing.
		int route = (int) imageButton.getTag();
		boolean mRouteUnlockedStatus = PreferenceConnector.readBoolean(mActivity, "Route" + route, false);
		imageButton.clearAnimation();
		title.setTextColor(mActivity.getResources().getColor(R.color.black));

		if (levelModel.lessonModelArrayList.size() > index) {
			imageButton.setVisibility(View.VISIBLE);
			// Both branches share the played and current cases. They differ only in whether a
			// non-current unplayed lesson shows unlock_icon or lock.
			if (mRouteUnlockedStatus) {
				if (levelModel.lessonModelArrayList.get(index).mPlayStatus) {
					imageButton.setImageResource(android.R.color.transparent);
					title.setVisibility(View.VISIBLE);
					setRating(levelModel.lessonModelArrayList.get(index).mPercent, ratingBar);
					imageButton.setBackgroundResource(R.drawable.circular_yellow_bg);
				} else if (!levelModel.lessonModelArrayList.get(index).mPlayStatus
						&& lastLesson + 1 != levelModel.lessonModelArrayList.get(index).mLessonNumber) {
					imageButton.setImageResource(R.drawable.unlock_icon);
					title.setVisibility(View.GONE);
					ratingBar.setVisibility(View.GONE);
					imageButton.setBackgroundResource(android.R.color.transparent);
				} else {
					imageButton.setBackgroundResource(R.drawable.btn_bg);
					imageButton.setImageResource(android.R.color.transparent);
					title.setVisibility(View.VISIBLE);
					// Each bind of the current lesson overwrites the field, so it follows the most
					// recently bound row.
					mCurrentLessonImageBtn = imageButton;
					ratingBar.setVisibility(View.GONE);
					title.setTextColor(Color.parseColor("#FFFFFF"));
					Utility.setPopInRepeatAnimation(mActivity, imageButton);
					
				}
			} else {
				if (levelModel.lessonModelArrayList.get(index).mPlayStatus) {
					imageButton.setImageResource(android.R.color.transparent);
					title.setVisibility(View.VISIBLE);
					setRating(levelModel.lessonModelArrayList.get(index).mPercent, ratingBar);
					imageButton.setBackgroundResource(R.drawable.circular_yellow_bg);
				} else if (!levelModel.lessonModelArrayList.get(index).mPlayStatus
						&& lastLesson + 1 != levelModel.lessonModelArrayList.get(index).mLessonNumber) {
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
					Utility.setPopInRepeatAnimation(mActivity, imageButton);
				}
			}
			
		} else {
			// INVISIBLE rather than GONE keeps the three-column spacing of rows that have fewer
			// than three lessons.
			imageButton.setVisibility(View.INVISIBLE);
			title.setVisibility(View.INVISIBLE);
			ratingBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * All four items carry the route number as their id, so actionId in the callback is the route,
	 * and pos selects the action. At pos 0 the summary shows routeList's long description for that
	 * route. At pos 1 the assessment confirms, then starts QuestionireActivity with a "Route"
	 * extra. At pos 3 translate starts TranslateActivity. At pos 2 the badge item only shows a
	 * toast.
	 */
	private void addMenuItems(int route) {

		ActionItem summaryItem = new ActionItem(route, "SUMMARY", null);
		ActionItem assesmentItem = new ActionItem(route, "ASSESMENT", null);
		ActionItem badgeItem = new ActionItem(route, "BADGE", null);
		ActionItem translateItem = new ActionItem(route, "TRANSLATE", null);

		quickAction.addActionItem(summaryItem);
		quickAction.addActionItem(assesmentItem);
		quickAction.addActionItem(badgeItem);
		quickAction.addActionItem(translateItem);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, final int actionId) {
				ActionItem actionItem = quickAction.getActionItem(pos);
				if (pos == 0) {
					// actionId - 1 converts the 1-based route number to a list index, so routeList
					// must hold an entry for every route shown.
					PopupMessage.showMessage(mActivity, "Route " + actionId + " Summary",
							routeList.get(actionId - 1).getLong_description(), "Ok");
				} else if (pos == 1) {
					Toast.makeText(mActivity, actionItem.getTitle() + "  Route" + actionId, Toast.LENGTH_SHORT).show();
					PopupMessage.showActionMessage(mActivity, "",
							mActivity.getResources().getString(R.string.route_assessment_message), "Ok",
							new PopupMessage.ActionCallabck() {

								@Override
								public void positiveButtonClick() {
									Intent intent = new Intent(mActivity, QuestionireActivity.class);
									// QuestionireActivity reads the route to assess from the
									// "Route" extra.
									intent.putExtra("Route", actionId);
									mActivity.startActivity(intent);
								}
							});
				} else if (pos == 3) {
					Toast.makeText(mActivity, actionItem.getTitle() + "  Route" + actionId, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, TranslateActivity.class);
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, actionItem.getTitle() + " Route" + actionId, Toast.LENGTH_SHORT).show();
				}
			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

	}

	/**
	 * A null item falls back to the base adapter's type, which is 0, so it gets a route layout and
	 * is then left unbound.
	 */
	@Override
	public int getItemViewType(int pos) {
		int viewType;
		Item item = mRouteList.get(pos);
		if (item != null) {
			if (item.isRoute()) {
				viewType = 0;
			} else {
				viewType = 1;
			}
		} else {
			viewType = super.getItemViewType(pos);
		}
		return viewType;
	}

	/**
	 * The shape of the per-row position callback, matching the scrolledItem call that
	 * onBindViewHolder makes on homeFragment.
	 */
	public interface ScrolledItemCallback {
		public void scrolledItem(int pos);
	}

}
