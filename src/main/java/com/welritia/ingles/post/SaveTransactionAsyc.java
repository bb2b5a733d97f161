/*
 * Records a purchase off the main thread and then closes the calling Activity. doInBackground
 * reads the stored UserEmail preference and passes the purchase info, signature, email,
 * subscription and purchaser to Utility.savePurchaseInParse and then to Utility.saveTransaction. A
 * progress dialog is shown before this work and dismissed after it.
 */
package com.welritia.ingles.post;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

public class SaveTransactionAsyc extends AsyncTask<Void, Void, Void> {
	private Activity mContext;
	private ProgressDialog dialog;
	private String purchaseInfo, signature, purchaseBy, mSubscription;

	public SaveTransactionAsyc(Activity context, String mpurchaseInfo,
			String mSignature, String mPurchaseBy, String Subscription) {
		purchaseInfo = mpurchaseInfo;
		signature = mSignature;
		purchaseBy = mPurchaseBy;
		mContext = context;
		mSubscription = Subscription;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(mContext);
		dialog.setMessage("Please wait.....");
		dialog.show();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// If dismiss throws, finish is skipped and the Activity stays open.
		try {
			dialog.dismiss();
			mContext.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Reads the key that RegisterAsnyc writes, falling back to an empty string when it has
		// never been written.
		String mUserEmail = PreferenceConnector.readString(mContext,
				"UserEmail", "");

		Utility.savePurchaseInParse(mContext, purchaseInfo, signature,
				mUserEmail, mSubscription, purchaseBy);

		// Runs whatever the first save did, since that call's outcome is not checked.
		Utility.saveTransaction(mContext, purchaseInfo, signature,
				mUserEmail, mSubscription, purchaseBy);
		return null;
	}
}
