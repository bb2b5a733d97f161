/*
 * Plays a lesson's listening dialog. It reads a JSON file for the lesson on a background thread
 * and splits its dialog, translation, audio and speaker strings into lists. It then builds one
 * hidden chat bubble per line, alternating right and left layouts. A main-thread handler receives
 * the parse result, adds the bubbles and starts the first clip; each finished clip reveals the
 * next bubble and plays its clip on the same MediaPlayer. mAudioCount is shared by the player
 * callbacks, the lifecycle methods and the tap handler. After the last clip the lesson is marked
 * complete, replay and continue buttons appear, and tapping a bubble plays its clip again.
 */
package com.welritia.ingles.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.ingles.R;
import com.welritia.ingles.model.Lessondata;
import com.welritia.ingles.model.ListenData;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Listen extends AppCompatActivity implements View.OnClickListener{

	private SharedPreferences mSharedPref;
	private Toolbar mToolbar;
	private LinearLayout mMainLinear;

	private View listenLeftView,listenRightView;
	private String mJsonString;
    //  This variable is used for play the audio file.
	private MediaPlayer mp=null;
	private ScrollView mScrollView;
	/**
	 * Chooses the layout for the next bubble while the views are built: false gives the right
	 * layout, true the left. Replay sets it back to false so the rebuilt dialog starts on the same
	 * side.
	 */
	private boolean mNextOnLeft;
	private TextView mHeaderTitle;
	private TextView mHelpText;
	private ImageButton mContinueBtn,mReplay;

	/**
	 * Filled by getServerValues on the parse thread and read by the handler on the main thread
	 * once message 1 arrives; a replay replaces them with new lists.
	 */
	private ArrayList<String>mDialogAl,mDialogTransAl,mAudioAl,mSpeakerAl;
	private StringTokenizer st;

	/**
	 * Selects both the JSON file and the audio folder passed to Utility, so it must be set before
	 * parseJson runs.
	 */
	int baseLevel;

	private ListenData mListenData ;

	/**
	 * Index of the clip now playing, which is also the index of the last bubble shown. It reaches
	 * mAudioAl.size() once the whole dialog has played, and only then do bubble taps play audio.
	 */
	private int mAudioCount;
	private int mLessonNo;
	
	/**
	 * True when a tapped bubble may start its clip. It is cleared while a tapped clip plays and
	 * set again on its completion, so taps made meanwhile are ignored.
	 */
	private boolean mSoundPlayFlag=true;
	/**
	 * Set while the activity is paused, so the delayed first-clip start in the handler does not
	 * play audio on a screen that is not in front.
	 */
	private boolean mPaused;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.listen);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Remove default title text
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ImageView whatsapp_button = (ImageView) findViewById(R.id.whatsapp_button);
        whatsapp_button.setVisibility(View.INVISIBLE);

        Bundle b = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a caller must pass LESSON_NO for a
        // real lesson.
        mLessonNo = b.getInt("LESSON_NO");

        Utility.saveListenScreenEvent(this,"Listen Screen Opened", String.valueOf(mLessonNo));
        // The start event is recorded only for lessons 1 to 6; the screen-open event above is
        // saved for every lesson.
        if(mLessonNo <= 6) {
            Utility.addEventAttribute(this, "listen_start_"+ mLessonNo, null);
        }

        mHeaderTitle= (TextView)findViewById(R.id.toolbar_title);
		mHeaderTitle.setVisibility(View.INVISIBLE);

		// Position inside a group of three lessons, kept in the range 1 to 3: lesson 9 gives 9 % 3
		// = 0, which becomes 3.
		int mSubLesson = mLessonNo % 3;

        if(mSubLesson == 0){
            mSubLesson=3;
        }

        // The HT_Version preference, then Utility.PT_VERSION, decide which base level is used;
        // only the PT branch shifts the lesson number by PT_BASE_LEVEL.
        boolean changeVersion = PreferenceConnector.readBoolean(this, "HT_Version",false);
        if(changeVersion){
            //Check basic level
            baseLevel = Utility.getBaseLevel(Listen.this);
            baseLevel =mLessonNo;
        }else if(Utility.PT_VERSION){
            baseLevel =mLessonNo+ Utility.PT_BASE_LEVEL;
        }else{
            baseLevel =mLessonNo;
        }

		// Lesson 7 gives "Level 3.1" (6/3+1 = 3, 7%3 = 1). Lesson 6 gives "Level 2.3".
		mHeaderTitle.setText("Level "+ ((mLessonNo-1)/3+1) + "."+mSubLesson);

        mScrollView = (ScrollView)findViewById(R.id.mainScrollView);
        
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	finish();
            }
        });

        
        mContinueBtn=(ImageButton)findViewById(R.id.continueBtn);
        mContinueBtn.setOnClickListener(this);
        mContinueBtn.getBackground().setColorFilter(getResources().getColor(R.color.light_green), PorterDuff.Mode.SRC_ATOP);
        
        mReplay=(ImageButton)findViewById(R.id.replay);
        mReplay.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        mReplay.setOnClickListener(this);
        

        mMainLinear=(LinearLayout)findViewById(R.id.mainlinear);

        // Lessons 81 and above, for a user without the isSubscriped flag, show a non-cancelable
        // alert first. Parsing starts only when OK is pressed, so the dialog still loads
        // afterwards.
        if(mLessonNo>=81&&!PreferenceConnector.readBoolean(this, "isSubscriped", false)){

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.subscription_alert_message))
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            parseJson();

                        }
                    });
            builder.create().show();

        }else{
            parseJson();
        }

	}

    @Override
	protected void onPause() {
		super.onPause();
		Log.e("SUJIT", "###############   onPause  ##################");
		// After release no completion callback fires, so the dialog stops advancing where it was
		// until onResume plays it on.
		mPaused=true;
		if(mp!=null){
			mp.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A dialog cut off by onPause plays on from the clip it was at, and a tapped clip cut off
		// no longer holds taps back.
		mPaused=false;
		mSoundPlayFlag=true;
		// The child count is checked first, so on the first resume, before any bubbles exist, the
		// second operand is not evaluated and mListenData is not read.
		if(mMainLinear.getChildCount()>0&&mAudioCount<mListenData.mAudioAl.size()){
			playDialogMusic();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Releases the player again when the screen is no longer visible; the field keeps its
		// reference, and the next playback releases it before making a new one.
		if(mp!=null){
			mp.release();
		}
	}
	
	
	/**
	 * Reads and parses the file off the main thread. Results go to mHandle: 1 means data is ready
	 * and 2 means the file is missing or gives no dialog.
	 */
	private void parseJson(){
		// The file is read and parsed off the UI thread; the fields it writes are read by mHandle
		// only after the message is sent.
		new Thread(){
			public void run() {
				
				super.run();
				// A missing file sends message 2 without parsing, so the user sees the
				// not-available toast and no bubbles.
				String mPath=Utility.getListenJSONPath(baseLevel);
				if(Utility.isFileExist(mPath)){
					try {
						mJsonString=Utility.getStringFromFile(mPath);
						Log.e("SUJIT", "JSON String   "+mJsonString);
					} catch (Exception e) {

					}
					// Parsing finishes before message 1 is sent, so the handler builds the views
					// from filled lists. If the read fails, mJsonString keeps its earlier value; a
					// file that was never read or does not parse fills no lists and sends 2.
					getServerValues(mJsonString);
					mHandle.sendEmptyMessage(mListenData.mDialogAl!=null?1:2);
				}
				else{
					mHandle.sendEmptyMessage(2);
				}
			};
		}.start();

	}
	
	/**
	 * Parses the JSON array into a fresh ListenData and mirrors its lists into the activity
	 * fields. Each array element replaces the lists of the one before, so with several elements
	 * only the last one's values remain.
	 */
	public void getServerValues(String jsonVal) {
		mListenData = new ListenData();

	// A null string leaves mListenData with its lists unset, which parseJson reports as message 2.
	if(jsonVal!=null){

		try {
			JSONArray mJarray = new JSONArray(jsonVal);
			Log.e("SUJIT", "mJarray  length   "+mJarray.length());
			for (int i = 0; i < mJarray.length(); i++) {

				Lessondata mLessData = new Lessondata();
				mDialogAl=new ArrayList<String>();
				mDialogTransAl=new ArrayList<String>();
				mAudioAl=new ArrayList<String>();
				mSpeakerAl=new ArrayList<String>();

				JSONObject mlessonObject = mJarray.getJSONObject(i);

				if (!mlessonObject.isNull("lesson_no")) {
					mLessData.mLesson_no = mlessonObject.getString("lesson_no");
				}
				if (!mlessonObject.isNull("description")) {
					mLessData.mDesc = mlessonObject.getString("description");
				}

				if (!mlessonObject.isNull("video")) {
					mLessData.mVideo = mlessonObject.getString("video");
				}
				
				if (!mlessonObject.isNull("dialog")) {
					mLessData.mDialog = mlessonObject.getString("dialog");
				}
				
				if (!mlessonObject.isNull("dialog_translation")) {
					mLessData.mDialog_translation = mlessonObject.getString("dialog_translation");
				}
				
				if (!mlessonObject.isNull("audio")) {
					mLessData.mAudio = mlessonObject.getString("audio");
				}
				
				if (!mlessonObject.isNull("speakers")) {
					mLessData.mSpeaker = mlessonObject.getString("speakers");
				}
				
				// Each field is a JSON array held as one string, split on commas; quotes and
				// brackets become spaces, and '*' becomes a comma inside a line. For example ["Hi*
				// Tom","Bye"] gives " Hi, Tom " and " Bye  ". The dialog texts keep those spaces;
				// the audio names are trimmed when played.
				st=new StringTokenizer(mLessData.mDialog,",");
				while(st.hasMoreTokens()){
					mDialogAl.add(st.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ','));
				}
				
				st=new StringTokenizer(mLessData.mDialog_translation,",");
				while(st.hasMoreTokens()){
					mDialogTransAl.add(st.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ','));
				}
				
				st=new StringTokenizer(mLessData.mAudio,",");
				while(st.hasMoreTokens()){
					mAudioAl.add(st.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ','));
				}
				// Speakers are optional; without them the list stays empty and the handler hides
				// every speaker label.
				if(mLessData.mSpeaker!=null){
					st=new StringTokenizer(mLessData.mSpeaker,",");
					while(st.hasMoreTokens()){
						mSpeakerAl.add(st.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ','));
					}
				}
				
				mListenData.mLessonData=mLessData;
				mListenData.mDialogAl=mDialogAl;
				mListenData.mDialogTransAl=mDialogTransAl;
				mListenData.mAudioAl=mAudioAl;
				mListenData.mSpeakerAl=mSpeakerAl;
				
				Log.e("SUJIT", "mDialogAl------------"+mDialogAl.size());
				Log.e("SUJIT", "mDialogTransAl------------"+mDialogTransAl.size());
				Log.e("SUJIT", "mAudioAl------------"+mAudioAl.size());
				Log.e("SUJIT", "mDialog------------"+mLessData.mDialog);
				Log.e("SUJIT", "mDialog_translation----------------"+mLessData.mDialog_translation);
				Log.e("SUJIT", "");
				
			}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
}
	
	private void playDialogMusic() {
		// Builds the clip path from the entry at mAudioCount. Backslashes are removed, and trim()
		// drops the spaces left where quotes and brackets were blanked. mAudioCount must be below
		// mAudioAl.size(). A player left from before is released first.
		String mPath="file://"+Utility.getListenDialogAudioPath(baseLevel)+"/"+mListenData.mAudioAl.get(mAudioCount).replace("\\", "").trim();
		if(mp!=null){
			mp.release();
		}
		// MediaPlayer.create prepares the clip itself and returns null on failure; in that case
		// nothing plays, no completion fires, and the dialog stays at this bubble.
		mp = MediaPlayer.create(Listen.this, Uri.parse(mPath));

		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.e("SUJIT", "###########  onCompletion ########");
					mAudioCount++;

					// Bubble and clip share an index, so the bubble for the clip about to play is
					// revealed. The scroll is posted so it runs after layout has measured the
					// newly visible view.
					if(mAudioCount<mMainLinear.getChildCount()){
						mMainLinear.getChildAt(mAudioCount).setVisibility(View.VISIBLE);
						mMainLinear.getChildAt(mAudioCount).setFocusable(true);
						mMainLinear.getChildAt(mAudioCount).requestFocus();
						mScrollView.post(new Runnable() {
							public void run() {
								mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}


					// The same player is reused for the next clip through reset, setDataSource and
					// prepare, in that order; a clip that cannot be played is skipped. After the
					// last clip the level is marked done and the buttons appear.
					if(mAudioCount<mListenData.mAudioAl.size()){
						mp.reset();

						String mPath="file://"+ Utility.getListenDialogAudioPath(baseLevel)+"/"+mListenData.mAudioAl.get(mAudioCount).replace("\\", "").trim();
						Log.e("SUJIT", "###########  mAudioCount ########"+mAudioCount);
						Log.e("SUJIT", "###########  mPath ########"+mPath);
						try {
							mp.setDataSource(Listen.this,Uri.parse(mPath));
							mp.prepare();
							mp.start();
							return;
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Calling the listener directly moves on to the following clip. When the
						// failed clip was the last one, this reaches the finishing branch instead.
						onCompletion(mp);
					}	
					else{

						// The key names the lesson, for example lesson 7 writes
						// LEVEL_7_LISTEN_COMPLETE = true in the level_status preferences; commit
						// writes it before the buttons appear.
						mSharedPref = getSharedPreferences("level_status", MODE_PRIVATE);
			            SharedPreferences.Editor mEdit = mSharedPref.edit();
			            mEdit.putBoolean("LEVEL_"+mLessonNo+"_LISTEN_COMPLETE", true);
			            mEdit.commit();
			            
						mReplay.setVisibility(View.VISIBLE);
						mContinueBtn.setVisibility(View.VISIBLE);
						mContinueBtn.setFocusable(true);
						mContinueBtn.requestFocus();

						animationBlock();
						mScrollView.post(new Runnable() {
							public void run() {
								mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
					}
				}
			});
			
			mp.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continueBtn:
			// Continue only closes this screen; the completion flag was already saved when the
			// last clip ended.
			finish();
			break;
		case R.id.replay:
			mContinueBtn.setVisibility(View.GONE);
			mReplay.setVisibility(View.GONE);
			// Clears the bubbles, the clip index, the side flag and the tap flag before parsing
			// again, so the dialog rebuilds as first shown and plays from the start.
			mMainLinear.removeAllViews();
			mAudioCount=0;
			mNextOnLeft=false;
			mSoundPlayFlag=true;
			parseJson();
			break;
		default:
			// Every bubble tap bounces the bubble down from 100 px above its place over 2 seconds,
			// whether or not audio plays.
			ObjectAnimator animY = ObjectAnimator.ofFloat(v, "translationY", -100f, 0f);
			animY.setDuration(2000);
			animY.setInterpolator(new BounceInterpolator());
			animY.setRepeatCount(0);
			animY.start();
		
			
			Log.e("SUJIT", "###########  mAudioCount ########  "+mAudioCount+"mSoundPlayFlag   "+mSoundPlayFlag);
			
			// A bubble plays its own clip only after the whole dialog has finished and no tapped
			// clip is still playing. The view id is the bubble's index, which is used to look up
			// the clip.
			if(mAudioCount>=mListenData.mAudioAl.size()&&mSoundPlayFlag){
			mSoundPlayFlag=false;	
			String mPath="file://"+ Utility.getListenDialogAudioPath(baseLevel)+"/"+mListenData.mAudioAl.get(v.getId()).replace("\\", "").trim();
			if(mp!=null){
				mp.release();
			}
			mp = MediaPlayer.create(Listen.this, Uri.parse(mPath));
			if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
					mSoundPlayFlag=true;
					Log.e("SUJIT", "###########  onCompletion 8888 ########"+mAudioCount);
				}
			});
			
			mp.start();
			} else {
				// When the player cannot be created the flag is restored at once, so later taps
				// still work.
				mSoundPlayFlag=true;
			}
			}
			break;
		}
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may add views.
	 */
	Handler mHandle = new Handler() {
		/*
		 * handleMessage() defines the operations to perform when the Handler
		 * receives a new Message to process.
		 */
		@Override
		public void handleMessage(Message inputMessage) {
			if (inputMessage.what == 1) {
				// mNextOnLeft starts false, so index 0 uses the right layout with speaker 0 and the
				// layouts then alternate. Each view's id is its index, which later looks up its
				// clip.
				for (int i = 0; i < mDialogAl.size(); i++) {
					if (mNextOnLeft) {
						listenLeftView = getLayoutInflater().inflate(
								R.layout.listenleft, null);
						listenLeftView.setId(i);
						listenLeftView.setOnClickListener(Listen.this);
						LinearLayout mLeftLayout = (LinearLayout) listenLeftView
								.findViewById(R.id.left_layout);
						TextView mTv = (TextView) listenLeftView
								.findViewById(R.id.leftTextview);
						
						mTv.setText(mDialogTransAl.get(i));
								
						TextView mTv2 = (TextView) listenLeftView
								.findViewById(R.id.leftTextview2);
						TextView mTvLeftSpeaker = (TextView) listenLeftView
								.findViewById(R.id.leftSpeaker);
						
						// Left bubbles name the second speaker and right bubbles the first. A list
						// too short for that index hides the label rather than showing stale text.
						if(mSpeakerAl.size()>1){
						mTvLeftSpeaker.setText(mSpeakerAl.get(1));
						}
						else{
							mTvLeftSpeaker.setVisibility(View.INVISIBLE);
						}
						
						// The translation goes in the first text view and the original line in the
						// second, the same order used for right bubbles.
						String speechTextLeft1=mDialogTransAl.get(i);// Translation
						String speechTextLeft2=mDialogAl.get(i);// Dialog
						mTv.setText(speechTextLeft1);
						mTv2.setText(speechTextLeft2);
						
						// Bubbles are added hidden; only playback reveals them, one per finished
						// clip.
						listenLeftView.setVisibility(View.GONE);
						
						mMainLinear.addView(listenLeftView);

						mNextOnLeft = false;
					} else {
						listenRightView = getLayoutInflater().inflate(
								R.layout.listenright, null);
						listenRightView.setId(i);
						listenRightView.setOnClickListener(Listen.this);
						LinearLayout mRightLayout = (LinearLayout) listenRightView
								.findViewById(R.id.right_layout);
						TextView mTv = (TextView) listenRightView
								.findViewById(R.id.rightTextview);
						TextView mTv2 = (TextView) listenRightView
								.findViewById(R.id.rightTextview2);
						TextView mTvRightSpeaker = (TextView) listenRightView
								.findViewById(R.id.rightSpeaker);
						
						if(mSpeakerAl.size()>0){
						mTvRightSpeaker.setText(mSpeakerAl.get(0));
						}
						else{
							mTvRightSpeaker.setVisibility(View.INVISIBLE);
						}
						String speechTextRight1 = mDialogTransAl.get(i);// Translation
						String speechTextRight2=mDialogAl.get(i); // Dialog
						
						mTv.setText(speechTextRight1);
						mTv2.setText(speechTextRight2);
						
						listenRightView.setVisibility(View.GONE);
						mMainLinear.addView(listenRightView);

						mNextOnLeft = true;
					}
				}
				
				Animation animation = AnimationUtils.loadAnimation(Listen.this,
						R.anim.bounce);
				
				// The delay is posted on a handler made on the main thread, so the first bubble is
				// shown and played on the UI thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
							// The view with id 0 is the first bubble. It is shown and playback
							// starts 200 ms after the views are added, or in onResume if the
							// screen was left by then.
							View v = mMainLinear.findViewById(0);
							v.setVisibility(View.VISIBLE);
							
							if(!mPaused){
								playDialogMusic();
							}
				    	}
				},200);
			}

			else if (inputMessage.what == 2) {
				
				// Shown for a missing file and for a file that gives no dialog lists; no bubbles
				// or buttons are added.
				Toast.makeText(Listen.this, getString(R.string.file_not_available), Toast.LENGTH_LONG).show();
			}
		}

	};

	// ------------------------------------------------------Method used to
	// animation
	// for the blocks-------------------------------------//
	private void animationBlock() {
		// Loads the slide-in animation and attaches a listener; the listener's end callback starts
		// a short timer.
		DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
		OvershootInterpolator sOvershooter = new OvershootInterpolator(10.0f);

		final Animation myAnim = AnimationUtils.loadAnimation(Listen.this,
				R.anim.slide_in_bottom);
		
		myAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Runs for 200 ms in total with a tick every 100 ms; both the tick and finish
				// callbacks are empty.
				new CountDownTimer(200, 100) {
					public void onTick(long millisUntilFinished) {
						// do nothing
					}

					public void onFinish() {
					}
				}.start();
			}
		});

	}

	@Override
    protected void onStart() {
        super.onStart();

    }
}
