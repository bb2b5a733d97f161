/*
 * Defines a broadcast receiver that holds slots for lesson, screen, badge, product, title and
 * alert values, and a private helper that posts a notification with the app's own sound; tapping
 * it fires the supplied intent as a broadcast and dismisses the notification.
 */
package com.welritia.ingles.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.welritia.ingles.R;

public class AWSBroadcastReceiver extends BroadcastReceiver{

	
	String mLessonNo						= null;
	String mScreenType						= null;
	String mBadgeNo							= null;
	String mProductId						= null;
	String title 							= null;
	String alert 		 					= null;
	Intent  mIntent							= null;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/**
	 * Method that generate the notification with some info 
	 * 
	 * */
	private void generateNotification(Context context,String title, String contenttext,Intent intent) {

		// With request code 0 and FLAG_UPDATE_CURRENT, a later call whose intent matches this one
		// reuses the existing pending intent and replaces its extras.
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
		// The fixed id 0 makes each new notification replace the one shown before.
		mNotificationManager.notify(0, mBuilder.build());

	}
}
