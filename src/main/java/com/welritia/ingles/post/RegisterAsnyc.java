/*
 * Runs registration of an email and a first and last name off the main thread while a progress
 * dialog covers the Activity. doInBackground passes them to Utility.registerInParse, keeping its
 * result, and then to Utility.registerEmail. onPostExecute runs back on the main thread: it closes
 * the dialog, stores the values in preferences, opens HomeActivity and finishes the calling
 * Activity.
 */
package com.welritia.ingles.post;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.welritia.ingles.R;
import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

public class RegisterAsnyc extends AsyncTask<Void, Void, Void> {
	protected Activity mContext;
	private ProgressDialog dialog;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask makes the worker thread's
	 * write visible to the main thread.
	 */
	boolean isRegister = false;
	private String email, firstName, lastName, mSubscription;

	public RegisterAsnyc(Activity context, String mEmail, String mfirstName,
			String mlastName) {
		email = mEmail;
		firstName = mfirstName;
		lastName = mlastName;
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is built on the main thread before doInBackground starts, so onPostExecute
		// has one to dismiss.
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(mContext.getString(R.string.registering_wait_message));
		dialog.show();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// An exception at any step is printed and the remaining steps are skipped, so preferences
		// may be only partly written and no navigation happens.
		try {
			dialog.dismiss();
			// The three values are saved whatever registration returned. SaveTransactionAsyc later
			// reads the UserEmail key written here.
			PreferenceConnector.writeString(mContext,
					"UserEmail", email);
			PreferenceConnector.writeString(mContext,
					"FirstName", firstName);
			PreferenceConnector.writeString(mContext,
					"LastName", lastName);
			// Both branches write ISFirstTime as true and open HomeActivity, so the result is the
			// same for either value of isRegister.
			if (isRegister) {
				PreferenceConnector.writeBoolean(mContext,
						"ISFirstTime", true);
				mContext.startActivity(new Intent(mContext, HomeActivity.class));
				// Finishing removes the registering Activity from the back stack, so Back from
				// HomeActivity does not return to it.
				mContext.finish();
			} else {
				PreferenceConnector.writeBoolean(mContext,
						"ISFirstTime", true);
				mContext.startActivity(new Intent(mContext, HomeActivity.class));
				mContext.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs on a worker thread, so these Utility calls can block without freezing the UI.
		isRegister = Utility.registerInParse(mContext, email, firstName,
				lastName);

		// Called whatever registerInParse returned.
		Utility.registerEmail(mContext, email);
		return null;
	}

}
