/*
 * Shows one badge the user has won: its name, description, win date, how many times it was won,
 * and its image. setUpView binds the views and reads the exercise extras from the launching
 * intent. If a connection is available it starts BadgeScreenAsyc; otherwise an alert closes the
 * screen. The task fetches the badge off the main thread with Utility.getBadge and fills the views
 * when it finishes. When opened from an exercise, the summary button passes the message and lesson
 * number on to LessonSummary.
 */
package com.welritia.ingles.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.welritia.ingles.R;
import com.welritia.ingles.dialogs.SocialDialog;
import com.welritia.ingles.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This activity will allow user to see detail of Badge earned by the User.
 */
public class BadgeDetail extends AppCompatActivity {
    /**
     * Only the presence of this extra key is checked; its value is never read. Its presence shows
     * the button row.
     */
    public static String FROM_EXERCISE = "from_exercise";
    private Toolbar mToolbar;
    private TextView mTitle;
    //This variable is used to store details of the badge which has been won by the user
    private ParseObject mBadgeObject;

    private TextView mBadgeName,mBadgeDescription,mDate,mCount;
    private ImageView mBadgeImage;

    private ProgressDialog progressDialog;
    private LinearLayout mButtonsLL;

    private ImageButton mSummeryButton;
    //message passed on to the lesson summary
    private String mMessage;
    //lesson no which has won the above badge in this is the lesson just completed.
    private int mLessonNo;

    /**
     * Milliseconds since the epoch, taken from the "updatedTime" extra. getLong returns 0 when the
     * extra is absent, which formats as the epoch start.
     */
    private long updatedTime;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window flags are applied before setContentView inflates the layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.badge_detail);
        // setUpView must run before setUpListener, because the listeners are attached to mToolbar
        // and mSummeryButton, which setUpView assigns.
        setUpView();
        setUpListener();
    }

    /**
     * Used for setting up the views in the layout
     */
    public void setUpView(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed as the
        // action bar on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Insignia's de Welritia");
        mTitle.setTextColor(Color.BLACK);

        // Opens SocialDialog with a fixed channel label; this button works whether or not the
        // badge load succeeds.
        ImageView mWtsAppImageView = (ImageView) findViewById(R.id.whatsapp_button);
        mWtsAppImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialDialog.show(BadgeDetail.this, "WhatsApp");
            }
        });

        mBadgeName = (TextView) findViewById(R.id.badge_name);
        mCount = (TextView) findViewById(R.id.count);
        mBadgeDescription = (TextView) findViewById(R.id.badge_description);
        mDate = (TextView) findViewById(R.id.badge_date);
        mBadgeImage = (ImageView) findViewById(R.id.badge_image);
        mButtonsLL = (LinearLayout) findViewById(R.id.btns_ll);
        mSummeryButton = (ImageButton) findViewById(R.id.summery) ;
        // Callers from an exercise should also pass MESSAGE and LESSON_NO. A missing LESSON_NO
        // reads as 0, and a missing MESSAGE leaves mMessage null.
        if(getIntent().hasExtra(FROM_EXERCISE)){
            mButtonsLL.setVisibility(View.VISIBLE);
            mMessage = getIntent().getExtras().getString("MESSAGE");
            mLessonNo = getIntent().getExtras().getInt("LESSON_NO");
        }
        else{
            mButtonsLL.setVisibility(View.GONE);
        }

        // Without a connection, the only button on the alert finishes the activity, and the badge
        // views are never filled.
        if (Utility.connectionAvailable(BadgeDetail.this)) {
            BadgeScreenAsyc setUpAsync = new BadgeScreenAsyc();
            setUpAsync.execute();
        } else {
            AlertDialog.Builder bld = new AlertDialog.Builder(BadgeDetail.this);
            bld.setMessage(getResources().getString(R.string.internet_not_available));
            bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog alert = bld.create();
            alert.show();
        }
    }

    /**
     * used for setup listener to view items in the layout
     */
    public void setUpListener(){
        // The Up arrow just finishes this screen; it does not start a parent screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSummeryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMessage is null when not opened from an exercise or when MESSAGE was absent, and then
                // the button just closes this screen.
                if (mMessage != null) {
                    // LessonSummary is started without finishing this screen, so Back from the
                    // summary returns here.
                    Intent i = new Intent(BadgeDetail.this, LessonSummary.class);
                    i.putExtra("MESSAGE", mMessage);
                    i.putExtra("LESSON_NO", mLessonNo);
                    startActivity(i);
                } else {
                    BadgeDetail.this.finish();
                }

            }
        });
    }

    /**
     * Creates a new dialog on every call and keeps only the latest one in the field. The task
     * calls this once, from onPreExecute.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // A load still running then finds the dialog dismissed, and its cancel does nothing.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Precondition: showProgress has already run, otherwise progressDialog is null. onPreExecute
     * always runs before onPostExecute, so the task meets this.
     */
    private void hideProgress(){
        progressDialog.cancel();
    }

    /**
     * Loads the badge in the background and shows its details
     */
    private class BadgeScreenAsyc extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground starts.
            showProgress();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after doInBackground, so it can safely read the mBadgeObject
            // written there.
            hideProgress();
            // The count comes from the intent, not from the fetched badge. For example,
            // badge_Count 3 gives "You have won this Badge 3 times.", and without the extra the
            // line is hidden.
            if(getIntent().hasExtra("badge_Count")) {
                long badge_Count = getIntent().getExtras().getLong("badge_Count");
                mCount.setText("You have won this Badge " + badge_Count + " times.");
            }
            else{
                mCount.setVisibility(View.GONE);
            }

            // mBadgeObject stays null when there is no badge_no extra or getBadge returns null.
            // Then the name, description, date and image keep their layout defaults.
            if(mBadgeObject!=null){
                mBadgeName.setText(mBadgeObject.getString("badge_name"));
                mBadgeDescription.setText(mBadgeObject.getString("description"));
                // getExtras is non-null here, because mBadgeObject can only be set when the
                // badge_no extra exists.
                updatedTime = getIntent().getExtras().getLong("updatedTime") ;

                Date date = new Date();
                date.setTime(updatedTime);
                // Formats in the device's default locale and time zone, e.g. a March time prints
                // as "Won March 05, 2015" in an English locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
                mDate.setText("Won "+dateFormat.format(date));
                String mImageName = mBadgeObject.getString("image_name");
                // A result of 0 means no bundled resource was found for image_name.
                int resourceId = getResources().getIdentifier("@drawable/"+mImageName, "id", BadgeDetail.this.getPackageName());
                // Falls back to the badge's stored "badgeImage" file. If that field is empty, the
                // image view keeps its default.
                if(resourceId == 0) {
                    ParseFile file = mBadgeObject.getParseFile("badgeImage");
                    if (file != null) {
                        file.getDataInBackground(new GetDataCallback() {
                            @Override
                            public void done(byte[] bytes, ParseException e) {
                                // On a download error the image is left unchanged. If the bytes
                                // cannot be decoded, decodeByteArray returns null and the image is
                                // cleared.
                                if (e == null) {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    mBadgeImage.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
                else{
                    mBadgeImage.setImageResource(resourceId);
                }
            }


        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread; the result is only handed to the views in onPostExecute.
            if(getIntent().hasExtra("badge_no")){
                String badge_no = getIntent().getExtras().getString("badge_no");
                mBadgeObject = Utility.getBadge(BadgeDetail.this, badge_no);
            }
            return null;
        }
    }


}
