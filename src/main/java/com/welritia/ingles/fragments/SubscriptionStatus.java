/*
 * Shows whether the user holds a VIP subscription. Each onResume builds a new BillingProcessor.
 * When it reports that it is initialized, it loads owned purchases and checks two subscription
 * product ids. With neither one, the fragment shows a not-subscribed message and the subscribe
 * button. Otherwise GetSubscriptionDetail fetches a Parse record for the saved email on a
 * background thread and compares its expiry time to now. The subscribe button opens
 * PurchaseActivity. The views bound in onCreateView must exist before the billing callback and the
 * task touch them.
 */
package com.welritia.ingles.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.parse.ParseObject;
import com.welritia.ingles.R;
import com.welritia.ingles.activity.PurchaseActivity;
import com.welritia.ingles.billing.BillingProcessor;
import com.welritia.ingles.billing.SkuDetails;
import com.welritia.ingles.billing.TransactionDetails;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SubscriptionStatus extends Fragment {

	private TextView mSubscriptionStatus;
	private Button mSubscribe;
	private BillingProcessor mBillingProcessor;
	/**
	 * Set to true inside onBillingInitialized once the billing service is ready.
	 */
	private boolean readyToPurchase = false;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the main thread.
	 * AsyncTask orders the two.
	 */
	private ParseObject mSubscriptionObject;
	/**
	 * Shared between onPreExecute, which creates and shows it, and onPostExecute, which dismisses
	 * it.
	 */
	private ProgressDialog dialog;
	View rootView;

	public SubscriptionStatus() {
		// Empty constructor required for Fragment subclasses
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_subscription_status,
				container, false);
		// setUpView must run first, because setUpListener attaches to the mSubscribe it binds.
		setUpView();
		setUpListener();
		return rootView;
	}

	public void setUpView() {
		mSubscriptionStatus = (TextView) rootView
				.findViewById(R.id.subscription_status);
		mSubscribe = (Button) rootView.findViewById(R.id.Subscribe);
	}

	public void setUpListener() {
		mSubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(),
						PurchaseActivity.class);
				startActivity(mIntent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh processor is built on every resume, so the status is checked again each time the
		// fragment comes back into view.
		mBillingProcessor = new BillingProcessor(getActivity(),
				Utility.base64EncodedPublicKey,
				new BillingProcessor.IBillingHandler() {
					@Override
					public void onProductPurchased(String productId,
							TransactionDetails details) {

					}

					@Override
					public void onBillingError(int errorCode, Throwable error) {

					}

					@Override
					public void onBillingInitialized() {
						// Called before the two isSubscribed checks below, so the checks run after
						// owned purchases are loaded.
						mBillingProcessor.loadOwnedPurchasesFromGoogle();
						readyToPurchase = true;
						boolean isYearSubscription = mBillingProcessor
								.isSubscribed("year_33usd");
						boolean isMonthLySubscription = mBillingProcessor
								.isSubscribed("month_1_5usd");

						// Either product id counts as subscribed. Only when both are false is the
						// message set locally, with no Parse lookup.
						if (!isYearSubscription && !isMonthLySubscription) {
							mSubscriptionStatus
									.setText("En este momento no eres un suscriptor VIP");
							mSubscriptionStatus.setVisibility(View.VISIBLE);
							mSubscribe.setVisibility(View.VISIBLE);
						} else {
							// With at least one active product id, the shown expiry date comes
							// from the Parse record rather than from billing.
							new GetSubscriptionDetail().execute();
						}
					}

					@Override
					public void onPurchaseHistoryRestored() {

					}
				});
	}

	private class GetSubscriptionDetail extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Loading.....");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the saved email, with an empty default when none has been stored.
			String mEmail = PreferenceConnector.readString(getActivity(),
					"UserEmail", "");
			mSubscriptionObject = Utility.getSubscriptionInformation(mEmail);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The (Long) cast throws ClassCastException if the number is stored as another type,
			// and unboxing throws if the field is absent. The catch only prints these errors, so
			// the text stays as it was.
			try {
				dialog.dismiss();
				if (mSubscriptionObject != null) {
					long purchaseDate = (Long) mSubscriptionObject
							.getNumber("Date_Valid_Until");
					// Date_Valid_Until is read as epoch milliseconds. A value equal to the current
					// time still counts as active; one millisecond earlier shows the
					// not-subscribed text.
					if (purchaseDate >= System.currentTimeMillis()) {
						// Pattern gives two-digit day, two-digit month and four-digit year,
						// separated by dashes.
						SimpleDateFormat formatter = new SimpleDateFormat(
								"dd-MM-yyyy");
						Date mDate = new Date(purchaseDate);
						mSubscriptionStatus
								.setText("You are currently a VIP subscriber of Welritia till "
										+ formatter.format(mDate));
						mSubscribe.setVisibility(View.GONE);
					} else {
						mSubscriptionStatus
								.setText("En este momento no eres un suscriptor VIP");
						mSubscribe.setVisibility(View.VISIBLE);
					}

				} else {
					mSubscriptionStatus
							.setText("En este momento no eres un suscriptor VIP");
					mSubscribe.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void setProductDetail(SkuDetails mDetail) {
	}
}
