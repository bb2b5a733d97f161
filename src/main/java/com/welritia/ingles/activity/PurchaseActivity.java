/*
 * Shows a subscription screen offering a one-month and a twelve-month plan, above a paging
 * carousel of testimonials. onCreate builds a BillingProcessor whose handler drives the rest of
 * the screen. Once billing is initialized, the handler fetches subscription details and writes
 * per-week prices onto the plan buttons. Once a purchase completes, it logs analytics and starts
 * SaveTransactionAsyc to record the order. Tapping either plan's layout or button stores the
 * chosen product id in mSubscription and starts the subscription flow, onActivityResult hands the
 * purchase screen's result back to the processor, and onDestroy releases it.
 */
package com.welritia.ingles.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.adapter.PurchaseViewPagerAdapter;
import com.welritia.ingles.billing.BillingProcessor;
import com.welritia.ingles.billing.SkuDetails;
import com.welritia.ingles.billing.TransactionDetails;
import com.welritia.ingles.dialogs.SocialDialog;
import com.welritia.ingles.post.SaveTransactionAsyc;
import com.welritia.ingles.util.Utility;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseActivity extends AppCompatActivity implements View.OnClickListener{

    //Toolbar
    private Toolbar mToolbar;
    private TextView mTitle;

    /**
     * Created in onCreate with this activity as host; its handler callbacks are the only place
     * prices are loaded and purchases recorded, and it is released in onDestroy.
     */
    private BillingProcessor mBillingProcessor;

    /**
     * Sent with every purchase-screen event in onClick; onCreate sets it to "0".
     */
    private String mLessonNo;

    private LinearLayout mLayoutMonth1,mLayoutYear;

    private LinearLayout mLayoutWhatsApp;

    private TextView mPriceMonth1,mPriceMonth3, mPriceYear;
    private TextView mText, mTitleMonth1,mTitleMonth3,mTitleMonth6,mTitleYear;

    private Button mPurchaseMonth1, mPurchaseYear;

    /**
     * Product id of the plan last tapped; onProductPurchased reads it when saving the transaction,
     * so it has to be set before subscribe is called.
     */
    private String mSubscription;

    //ViewPager
    ViewPager viewPager;
    PagerAdapter adapter;
    PageIndicator mIndicator;

    /**
     * Becomes true only in onBillingInitialized, just before prices are requested.
     */
    private boolean readyToPurchase = false;

    /**
     * Two fixed decimals with grouping in threes, using the default locale's symbols; for example
     * 1234.5 formats as 1,234.50 and 1.16279 as 1.16.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#,###,##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_dialog);

        mLessonNo = "0";

        // The anonymous handler shares the values map with onClick and reads the mSubscription
        // that onClick stored.
        mBillingProcessor = new BillingProcessor(this, null, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {

                // Everything from reading details to starting the save task sits in one try, so a
                // failure at any step is tracked with code 201 and an empty info string instead of
                // propagating out of the callback.
                try {
                    String purchaseInfo = "order_id="+details.orderId +" , ProductId= " + productId + " , Response= " + details.purchaseInfo.responseData;
                    values = new HashMap<String, String>();
                    values.put("Subscription_Type",details.orderId);
                    values.put("Purchase_Result","Success");
                    Utility.addEventAttribute(PurchaseActivity.this, "Post Purchase", values);
                    Utility.TrackPurchase(PurchaseActivity.this, purchaseInfo,200);

                    // Hands the order id, purchase token, a fixed source label and the plan stored
                    // in mSubscription to the save task.
                    SaveTransactionAsyc task = new SaveTransactionAsyc(PurchaseActivity.this, details.orderId, details.purchaseToken, "InAPP Purchase", mSubscription);
                    task.execute();
                    String orderId = details.orderId;
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.TrackPurchase(PurchaseActivity.this, "",201);
                }

            }
            @Override
            public void onPurchaseHistoryRestored() {
            }
            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // Billing errors are tracked with the processor's own code, and the same code is
                // appended to the Purchase_Result value; for code 3 that value is "error Code3".
                Utility.TrackPurchase(PurchaseActivity.this, "",errorCode);
                values = new HashMap<String, String>();
                values.put("Subscription_Type","");
                values.put("Purchase_Result","error Code"+errorCode);
                Utility.addEventAttribute(PurchaseActivity.this, "Post Purchase", values);
            }
            @Override
            public void onBillingInitialized() {
                // Prices are requested only after this callback, because setUpInAppPurchase
                // queries the processor; it also writes to views that setUpView looks up.
                readyToPurchase = true;
                setUpInAppPurchase();
            }
        });

        // setUpListener registers clicks on views that setUpView looks up, so this order must
        // hold.
        setUpView();
        setUpListener();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setUpView()
    {
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The default title is hidden and the text goes into the toolbar's own TextView; the up
        // arrow just closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle = (TextView)mToolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Pase VIP");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        ImageView mWtsAppImageView = (ImageView)findViewById(R.id.whatsapp_button);
        mWtsAppImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialDialog.show(PurchaseActivity.this,"WhatsApp");
            }
        });

        mTitleMonth1 = (TextView)findViewById(R.id.title_month1);
        mTitleYear = (TextView)findViewById(R.id.title_year);

        mPurchaseMonth1 = (Button)findViewById(R.id.purchase_month1);
        mPurchaseYear = (Button)findViewById(R.id.purchase_year);

        mLayoutYear = (LinearLayout)findViewById(R.id.layout_year);
        mLayoutMonth1 = (LinearLayout)findViewById(R.id.layout_month1);

        mLayoutWhatsApp = (LinearLayout)findViewById(R.id.layout_whats_app);

        // Each string carries bold tags around the author's name and is handed as-is to
        // PurchaseViewPagerAdapter, which pages through them.
        ArrayList<String> testimonials=new ArrayList<String>();
        testimonials.add("“Perfecta. Una manera sencilla y dinámica de aprender inglés. La recomiendo al 100%. Llenó mis expectativas” …  <b>Ana Romero </b>");
        testimonials.add("“Esta aplicación es excelente. Nunca creí que existiera una manera sencilla para comprender el inglés. Buena aplicación también es algo adictiva” …<b>Luis Herrera </b>");
        testimonials.add("“Una aplicación genial. Muy intuitiva y divertida para aprender inglés en situaciones prácticas” ....  <b>Pablo Serrano </b>");
        testimonials.add("“Excelente aplicación. Me encantó, nunca había inglés tan rápido y fácil” … <b>Jorge M. Vidal </b>");
        testimonials.add("“De las mejores aplicaciones ¡Mi más sincera enhorabuena! Sencilla, intuitiva, divertida y cercana ¡Muy buena maestra!” … <b>Carmen Ruiz </b>");
        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new PurchaseViewPagerAdapter(PurchaseActivity.this,testimonials);
        viewPager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator = indicator;
        indicator.setViewPager(viewPager);

        // Converts sizes given in dp to pixels; at a density of 2.0 the circle radius becomes 12
        // px and the stroke 4 px.
        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(6 * density);
        indicator.setPageColor(Color.WHITE);
        indicator.setFillColor(Color.parseColor("#2bace6"));
        // A fully transparent stroke, so only the page and fill colors are visible.
        indicator.setStrokeColor(Color.parseColor("#00000000"));

        indicator.setStrokeWidth(2 * density);

    }

    /**
     * Attributes for Utility.addEventAttribute; each use replaces it with a new map rather than
     * clearing the old one.
     */
    Map<String, String> values;

    public void setUpListener()
    {
        // Each plan registers both its layout and its button, and onClick treats the two
        // identically.
        mPurchaseMonth1.setOnClickListener(this);
        mPurchaseYear.setOnClickListener(this);
        mLayoutYear.setOnClickListener(this);
        mLayoutMonth1.setOnClickListener(this);

        // The WhatsApp row goes through onClick to Utility.onClickWhatsApp, separately from the
        // image's SocialDialog listener set in setUpView.
        mLayoutWhatsApp.setOnClickListener(this);

    }

    public void setUpInAppPurchase()
    {
        // These ids are the ones matched below and passed to subscribe in onClick, so changing one
        // means changing it in each place.
        ArrayList<String> mProductList = new ArrayList<>();
        mProductList.add("month_1_5usd");
        mProductList.add("year_33usd");


        // A null list shows a dialog whose OK finishes the activity; an empty list changes
        // nothing, so the labels keep their layout text.
        List<SkuDetails> productDetailList = mBillingProcessor.getSubscriptionListingDetails(mProductList,PurchaseActivity.this);
        if(productDetailList!=null) {

            if (productDetailList.size() > 0) {

                for (int i = 0; i < productDetailList.size(); i++) {

                    SkuDetails skuDetails = productDetailList.get(i);

                    String sku = skuDetails.productId;
                    double price = skuDetails.priceValue;


                    // The per-week figure assumes 4.3 weeks per month; a monthly price of 5.00
                    // gives 5 / 4.3 = 1.1628, shown as the currency code followed by 1.16 and "por
                    // semana".
                    if (sku.equals("month_1_5usd")) {
                        // weekly price, about 4.3 weeks per month
                        double weeklyPrice = (price/4.3);
                        mPurchaseMonth1.setText(skuDetails.currency +" "+mDecimalFormat.format(weeklyPrice)+"\npor semana");
                        // The title uses priceText as supplied in the SKU details, not the locally
                        // formatted figure.
                        mTitleMonth1.setText("1 meses VIP \n Pago de " + skuDetails.priceText);
                    } else if (sku.equals("year_33usd")) {
                        // The yearly price is spread over 12 × 4.3 = 51.6 weeks; 33.00 / 51.6 =
                        // 0.6395, shown as 0.64.
                        double weeklyPrice = (price/(12*4.3));
                        mPurchaseYear.setText(skuDetails.currency +" "+mDecimalFormat.format(weeklyPrice)+"\npor semana");
                        mTitleYear.setText("12 meses VIP \n Pago de " + skuDetails.priceText);
                    }

                }
            }
        } else {
            AlertDialog.Builder bld=new AlertDialog.Builder(PurchaseActivity.this);
            bld.setMessage("Server is not Responding,please try later");
            bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            bld.create().show();
        }

    }

    @Override
    public void onClick(View view) {

        // Layout and button of the same plan run the same four steps: log a purchase-screen event
        // with the product id and mLessonNo, store the id in mSubscription, start the subscription
        // flow, then log a "Pre Purchase" event.
        switch (view.getId()) {

            case R.id.layout_whats_app:
                Utility.onClickWhatsApp(PurchaseActivity.this);
                break;
            case R.id.layout_month1:
                Utility.savePurchaseScreenEvent(PurchaseActivity.this,"month_1_5usd",mLessonNo);
                // Set before subscribe, since onProductPurchased later saves whichever id is
                // stored here.
                mSubscription = "month_1_5usd";
                mBillingProcessor.subscribe(PurchaseActivity.this, mSubscription);
                values = new HashMap<String, String>();
                values.put("Subscription_Type","month_1_5usd");
                Utility.addEventAttribute(PurchaseActivity.this, "Pre Purchase", values);
                break;
            case R.id.purchase_month1:
                Utility.savePurchaseScreenEvent(PurchaseActivity.this,"month_1_5usd",mLessonNo);
                mSubscription = "month_1_5usd";
                mBillingProcessor.subscribe(PurchaseActivity.this, mSubscription);
                values = new HashMap<String, String>();
                values.put("Subscription_Type","month_1_5usd");
                Utility.addEventAttribute(PurchaseActivity.this, "Pre Purchase", values);
                break;
            case R.id.layout_year:
                Utility.savePurchaseScreenEvent(PurchaseActivity.this,"year_33usd",mLessonNo);
                mSubscription = "year_33usd";
                mBillingProcessor.subscribe(PurchaseActivity.this, mSubscription);
                values = new HashMap<String, String>();
                values.put("Subscription_Type","year_33usd");
                Utility.addEventAttribute(PurchaseActivity.this, "Pre Purchase", values);
                break;
            case R.id.purchase_year:
                Utility.savePurchaseScreenEvent(PurchaseActivity.this,"year_33usd",mLessonNo);
                mSubscription = "year_33usd";
                mBillingProcessor.subscribe(PurchaseActivity.this, mSubscription);
                values = new HashMap<String, String>();
                values.put("Subscription_Type","year_33usd");
                Utility.addEventAttribute(PurchaseActivity.this, "Pre Purchase", values);
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Frees the processor when the activity goes away, before the superclass finishes its own
        // teardown.
        if (mBillingProcessor != null) {
            mBillingProcessor.release();
        }
        super.onDestroy();
    }

    void complain(String message) {
        // Prefixes "Error: " and shows the message through alert, whose OK button only dismisses
        // the dialog, unlike the one in setUpInAppPurchase that finishes the activity.
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees the result first; only when it returns false, not claiming
        // the request, does the superclass handle it.
        if (!mBillingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }
}
