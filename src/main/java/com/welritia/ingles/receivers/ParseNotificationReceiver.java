/*
 * Handles Parse pushes in two steps. onPushReceive parses the JSON string in the "com.parse.Data"
 * extra and posts a notification whose tap sends a package-scoped "com.parse.push.intent.OPEN"
 * broadcast carrying that same string as "json_data". onPushOpen parses "json_data" and opens the
 * activity named by screen_type with the lesson number. It then saves a PushOpen record and flags
 * the matching PushLog row as opened. The fields hold the values parsed by the latest call.
 */
package com.welritia.ingles.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseQuery;
import com.welritia.ingles.R;
import com.welritia.ingles.activity.BadgeDetail;
import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.activity.ListenLearnPlay;
import com.welritia.ingles.util.PreferenceConnector;

import org.json.JSONObject;

public class ParseNotificationReceiver extends ParsePushBroadcastReceiver{

	String mLessonNo						= null;
	String mScreenType						= null;
	String mBadgeNo							= null;
	String mProductId						= null;
	String title 							= null;
	String alert 		 					= null;
	Intent  mIntent							= null;
	double mUniqueId;

	@Override
	protected void onPushReceive(Context context, Intent intent) {
		try {
			// Missing extras or malformed JSON throw here and end in the catch below, so no
			// notification is posted.
			JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
			mIntent = new Intent( "com.parse.push.intent.OPEN" );
			mIntent.setPackage( context.getPackageName() );
			mIntent.putExtra("json_data", intent.getExtras().getString("com.parse.Data"));

			// Absent keys leave title and alert at their previous values, which are null on a
			// fresh instance.
			if (json.has("title")) {
				title = json.getString("title");
			}
			if (json.has("alert")) {

				alert = json.getString("alert");
			}
			generateNotification(context, title,json,alert, mIntent);

			Log.d("json", "::::::"+json.toString());
		} catch (Exception e) {

			Log.d("", "JSONException: " + e.getMessage());
		}
	}

	@Override
	protected void onPushOpen(Context context, Intent intent) {
		// This runs before parsing, so the open is counted even when the payload cannot be read.
		ParseAnalytics.trackAppOpened(intent);
		try {

			JSONObject json = new JSONObject(intent.getExtras().getString("json_data"));
			if (json.has("uniqueId")) {
				// If the key is absent, mUniqueId keeps its previous value, 0.0 on a fresh
				// instance, and that is the value the PushLog query later matches.
				mUniqueId = json.getDouble("uniqueId");
			}

			if (json.has("lesson_number")) {
				mLessonNo = json.getString("lesson_number");
			}
			else{
				mLessonNo="0";
			}
			// A missing "screen_type" leaves it null, which opens Home below.
			mScreenType = json.optString("screen_type", null);

			if (json.has("badge_no")) {
				mBadgeNo = json.getString("badge_no");
			}
			if (json.has("Product_Id")) {
				mProductId = json.getString("Product_Id");
			}

			if (mScreenType != null) {

				// Any other screen type opens Home.
				mIntent = new Intent(context, HomeActivity.class);
				// Matching ignores case, so "Badge" or "BADGE" also opens the badge screen.
				if (mScreenType.equalsIgnoreCase("badge")) {

					mIntent = new Intent(context, BadgeDetail.class);
					mIntent.putExtra("badge_no", mBadgeNo);

				}
				else if (mScreenType.equalsIgnoreCase("listen_learn_play")) {

					mIntent = new Intent(context, ListenLearnPlay.class);


				}

				if (mLessonNo!=null) {
					// The lesson number must be an integer string: "5" gives LESSON_NO 5, while
					// "5a" throws, which skips the launch and both Parse writes.
					mIntent.putExtra("LESSON_NO", Integer.parseInt(mLessonNo));
				}
				else{
					mIntent.putExtra("LESSON_NO", 0);
				}
				mIntent.putExtra("screen_type", mScreenType);
				// NEW_TASK is needed to start an activity from a receiver context; CLEAR_TOP with
				// SINGLE_TOP reuses an existing instance of the target and drops the activities
				// above it, instead of stacking a new one.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					    | Intent.FLAG_ACTIVITY_CLEAR_TOP
					    | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);


			}
			else {
				mIntent = new Intent(context, HomeActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					    | Intent.FLAG_ACTIVITY_CLEAR_TOP
					    | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}

			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			String mInstallationId = installation.getInstallationId();
			// Falls back to the installation id when no email is stored.
			String mUserEmail = PreferenceConnector.readString(context,
					"UserEmail", mInstallationId);
			ParseObject pushOpen = new ParseObject("PushOpen");
			pushOpen.put("installationId", mInstallationId);
			pushOpen.put("userEmail", mUserEmail);
			pushOpen.put("screenType", mScreenType);
			pushOpen.put("lessonNumber", mLessonNo);
			// The save runs asynchronously with no callback, so a failed save goes unreported
			// here.
			pushOpen.saveInBackground();
			updatePushLog(mUniqueId);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}



	/**
	 * Method that generate the notification with some info 
	 * 
	 * */
	private void generateNotification(Context context,String title, JSONObject json,String contenttext,Intent intent) {

		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Uri path = Uri.parse("android.resource://com.welritia.ingles/" + R.raw.notification_sound);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context)
											.setSmallIcon(R.drawable.ic_launcher)
											.setContentTitle(title)
											.setContentText(contenttext)
											.setSound(path);
		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(0, mBuilder.build());

	}

	/**
	 * Finds the first PushLog object whose uniqueId equals the given number and sets its
	 * openedTrue flag; if the query reports an error, nothing is written.
	 */
	public void updatePushLog(double uniqueId){
		try{
			   ParseQuery<ParseObject> query = ParseQuery.getQuery("PushLog");
			   query.whereEqualTo("uniqueId", uniqueId);
			   query.getFirstInBackground(new GetCallback<ParseObject>() {
			     @Override
			     public void done(ParseObject report, ParseException e) {
			         if (e == null) {
			        	report.put("openedTrue", true);
						report.saveInBackground();
			         }
			     }
			   });
			}catch(Exception e){
				e.printStackTrace();
			}
	}
}
