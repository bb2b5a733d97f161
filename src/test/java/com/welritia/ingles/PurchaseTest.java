/*
 * Tests the purchase screen and the subscription status page under Robolectric. Store answers come
 * from BillingProcessor, whose listings and purchases each test sets and the @After hook clears,
 * so one test's purchase never carries into the next. Results are checked in the Parse
 * "Subscription" rows, in the DynamoDB Transactions item loaded through InglesApplication's
 * mapper, and in the Parse requests recorded by ParseRequests. Emails and order ids are made
 * unique with System.nanoTime(), so rows left by earlier runs never match a query.
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.parse.ParseRequests;
import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.activity.PurchaseActivity;
import com.welritia.ingles.billing.BillingProcessor;
import com.welritia.ingles.billing.PurchaseInfo;
import com.welritia.ingles.billing.SkuDetails;
import com.welritia.ingles.billing.TransactionDetails;
import com.welritia.ingles.model.Transactions;
import com.welritia.ingles.util.PreferenceConnector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @After
    public void unpaid() {
        BillingProcessor.resetForTest();
    }

    @Test
    public void pricesPerWeekComeFromTheListingAndNoListingSaysServerNotResponding() {
        BillingProcessor.setListingsForTest(Arrays.asList(
                new SkuDetails("month_1_5usd", 8.60, "USD", "USD 8.60"),
                new SkuDetails("year_33usd", 51.60, "USD", "USD 51.60")));
        PurchaseActivity paid = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The weekly price comes from the listing: a monthly 8.60 shows as 2.00 a week, and a
        // yearly 51.60 as 1.00.
        assertEquals("USD 2.00\npor semana", ((Button) paid.findViewById(R.id.purchase_month1)).getText().toString());
        assertEquals("USD 1.00\npor semana", ((Button) paid.findViewById(R.id.purchase_year)).getText().toString());
        assertEquals("12 meses VIP \n Pago de USD 51.60", ((TextView) paid.findViewById(R.id.title_year)).getText().toString());

        BillingProcessor.resetForTest();
        // After the reset there are no listings, and the screen answers with a not-responding
        // alert.
        PurchaseActivity none = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Server is not Responding,please try later",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void purchaseIsRecordedInParseAndDynamoDbThenTheScreenCloses() throws Exception {
        String email = "buyer." + System.nanoTime() + "@example.com";
        String orderId = "GPA." + System.nanoTime();
        PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "UserEmail", email);
        // The store reports this order and token as a purchase of the yearly plan.
        BillingProcessor.setPurchaseForTest("year_33usd", new TransactionDetails(orderId, "token-1", new PurchaseInfo("{}")));
        final PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        activity.findViewById(R.id.purchase_year).performClick();
        // The screen closes only after the purchase has been recorded, so the records below can be
        // read right away.
        waitUntil(activity::isFinishing);

        JSONObject row = Servers.parseFind("Subscription", new JSONObject().put("Order_Id", orderId)).getJSONObject(0);
        assertEquals(email, row.getString("Email"));
        assertEquals("year_33usd", row.getString("Subscription_Type"));
        // A yearly plan must be valid for at least 360 more days.
        assertTrue(row.getLong("Date_Valid_Until") > System.currentTimeMillis() + 360L * 24 * 3600 * 1000);
        // The Transactions item is loaded by its order id.
        Transactions item = InglesApplication.getMapper().load(Transactions.class, orderId);
        assertEquals(email, item.getEmail());
        assertEquals("token-1", item.getPurchaseToken());
    }

    @Test
    public void subscribeWithTheStoreUnpaidRecordsTheBillingErrorAndGrantsNothing() throws Exception {
        String email = "unpaid." + System.nanoTime() + "@example.com";
        PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "UserEmail", email);
        // Recording the Parse requests lets the test wait for the failed purchase's report,
        // because the screen itself stays open.
        final List<String> sent = ParseRequests.record();
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        activity.findViewById(R.id.layout_month1).performClick();
        // The wait is for a "Post Purchase" event that contains the billing error and got a 200
        // answer.
        waitUntil(() -> sent.stream().anyMatch(r -> r.contains("events/Post%20Purchase") && r.contains("error Code3") && r.endsWith(" 200")));
        assertFalse(activity.isFinishing());
        assertEquals(0, Servers.parseFind("Subscription", new JSONObject().put("Email", email)).length());
    }

    @Test
    public void subscriptionStatusShowsTheRecordsValidUntilDate() throws Exception {
        String email = "vip." + System.nanoTime() + "@example.com";
        long validUntil = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        // Seeds a Subscription row that is valid for 30 days from now for this email.
        Servers.parseSave("Subscription", null, new JSONObject().put("Email", email).put("Order_Id", "GPA.status")
                .put("Subscription_Type", "month_1_5usd").put("Date_Valid_Until", validUntil));
        PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "UserEmail", email);
        BillingProcessor.setPurchaseForTest("month_1_5usd", new TransactionDetails("GPA.status", "t", new PurchaseInfo("{}")));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_subscription, 0);
        // The status page prints the valid-until date as dd-MM-yyyy.
        String expected = "You are currently a VIP subscriber of Welritia till "
                + new SimpleDateFormat("dd-MM-yyyy").format(new Date(validUntil));
        waitUntil(() -> home.findViewById(R.id.subscription_status) != null
                && expected.equals(((TextView) home.findViewById(R.id.subscription_status)).getText().toString()));
        // A current subscriber does not see the Subscribe button.
        assertEquals(View.GONE, home.findViewById(R.id.Subscribe).getVisibility());

        BillingProcessor.resetForTest();
        HomeActivity unpaid = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) unpaid.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_subscription, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the store is reset, the page shows the not-a-subscriber message.
        assertEquals("En este momento no eres un suscriptor VIP",
                ((TextView) unpaid.findViewById(R.id.subscription_status)).getText().toString());
        unpaid.findViewById(R.id.Subscribe).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());
    }
}
