/*
 * Builds and shows a confirm dialog. Its positive button sends a plain-text share straight to the
 * WhatsApp package, and if that app is missing it shows a toast instead of a chooser.
 */
package com.welritia.ingles.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.welritia.ingles.R;

/**
 * Offers to share the app through a social app. The only one used is WhatsApp, reached with a
 * text ACTION_SEND addressed to its package.
 */
public class SocialDialog {

    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    public static void show(final Activity activity, final String social) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(social);
        // The social name is both the dialog title and the format argument of the message.
        builder.setMessage(activity.getString(R.string.social_share_message, social));
        builder.setPositiveButton(activity.getString(R.string.social_share_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Because the intent is bound to one package, a missing app throws
                // ActivityNotFoundException instead of letting another app take the share.
                intent.setPackage(WHATSAPP_PACKAGE);
                // The shared text carries the app's store listing address, built from this app's
                // own package name.
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.social_share_text,
                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, activity.getString(R.string.social_not_installed, social), Toast.LENGTH_LONG).show();
                }
            }
        });
        // A null listener only closes the dialog.
        builder.setNegativeButton(activity.getString(R.string.social_cancel_button), null);
        builder.create().show();
    }
}
