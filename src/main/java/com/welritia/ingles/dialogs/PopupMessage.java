/*
 * Static helpers that build and immediately show an AlertDialog with one positive button: a plain
 * message, a message with a callback, and a score summary inflated from a custom layout. Each
 * helper creates the dialog from a Builder and then attaches the button to the created dialog. The
 * button handler dismisses the dialog first and then, where a callback is given, calls its
 * positiveButtonClick.
 */
package com.welritia.ingles.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welritia.ingles.R;

public class PopupMessage {
    public static void showMessage(final Context context,
                                   String title, String message,
                                   String positiveButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Title, message and button are set on the created dialog rather than on the builder,
        // which AlertDialog accepts as long as it happens before show().
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing is the button's only effect here, and no callback runs.
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    public static void showActionMessage(final Context context,
                                         String title, String message,
                                         String positiveButton, final ActionCallabck callabck) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback runs. The callback must not
                        // be null, or the click throws.
                        alertDialog.dismiss();
                        callabck.positiveButtonClick();
                    }
                });
        alertDialog.show();
    }

    public static void showScoreActionMessage(final Context context,
                                              String message, String right, String wrong, String score,
                                              String positiveButton, final ActionCallabck callabck) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The view is inflated with no parent because the builder supplies one. The layout must
        // contain the message, right_ansr, wrong_ansr and total_score views, or the setText calls
        // fail.
        View view = LayoutInflater.from(context).inflate(R.layout.route_success_dialog, null);
        builder.setView(view);
        TextView message_tv = (TextView) view.findViewById(R.id.message);
        TextView right_tv = (TextView) view.findViewById(R.id.right_ansr);
        TextView wrong_tv = (TextView) view.findViewById(R.id.wrong_ansr);
        TextView score_tv = (TextView) view.findViewById(R.id.total_score);

        message_tv.setText(message);
        right_tv.setText(right);
        wrong_tv.setText(wrong);
        score_tv.setText(score);

        // The dialog is created after setView so that it includes the custom layout. This dialog
        // has no title.
        final AlertDialog alertDialog = builder.create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveButton,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        callabck.positiveButtonClick();
                    }
                });
        alertDialog.show();
    }

    /**
     * The callback interface has one method, which the dialogs above call after dismissing on a
     * positive-button click.
     */
    public static interface ActionCallabck {
        public void positiveButtonClick();
    }
}
