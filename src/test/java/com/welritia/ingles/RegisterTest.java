/*
 * Exercises the Register screen under Robolectric against the live local backends. A blank first
 * name must stop registration with a field error. A valid form must store the user as a Parse
 * Registration row and as a Registrations item loaded through the app's mapper by email, then open
 * HomeActivity. A third case expects the email field to be filled from a Google account on the
 * device while the first name stays empty.
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;

import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.activity.Register;
import com.welritia.ingles.model.Registrations;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void emptyFirstNameShowsErrorAndRegistersNothing() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        // The first name is a single space, so the test expects whitespace alone to be rejected as
        // empty.
        fill(register, " ", "Lopez", "nobody@example.com");
        register.findViewById(R.id.create_account).performClick();
        assertEquals("Enter First Name", ((EditText) register.findViewById(R.id.first_name)).getError().toString());
        assertNull(shadowOf(register).getNextStartedActivity());
        assertEquals(0, Servers.parseFind("Registration", new JSONObject().put("email", "nobody@example.com")).length());
    }

    @Test
    public void eachUserIsStoredInParseAndDynamoDbAndHomeOpens() throws Exception {
        // Each user gets a freshly built Register activity in the same process, and nanoTime keeps
        // the emails distinct across runs against the shared server.
        String[][] users = {{"Ana", "Garcia", "ana." + System.nanoTime() + "@example.com"},
                {"Luis", "Perez", "luis." + System.nanoTime() + "@example.com"}};
        for (String[] user : users) {
            final Register register = Robolectric.buildActivity(Register.class).setup().get();
            fill(register, user[0], user[1], user[2]);
            register.findViewById(R.id.create_account).performClick();
            // Registration finishes in the background, so the test polls with peek, which leaves
            // the intent queued for getNextStartedActivity to take.
            waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
            Intent next = shadowOf(register).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

            JSONObject row = Servers.parseFind("Registration", new JSONObject().put("email", user[2])).getJSONObject(0);
            assertEquals(user[0], row.getString("firstName"));
            assertEquals(user[1], row.getString("lastName"));
            // Loads the DynamoDB item keyed by the email; a missing item would come back null and
            // fail on getEmail.
            Registrations item = InglesApplication.getMapper().load(Registrations.class, user[2]);
            assertEquals(user[2], item.getEmail());
        }
    }

    @Test
    public void emailFillsFromTheDeviceAccount() throws Exception {
        // Added before the activity is built so the account is there when Register starts; the
        // field is filled asynchronously, hence the wait below.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("maria@gmail.com", "com.google"));
        final Register register = Robolectric.buildActivity(Register.class).setup().get();
        final EditText email = (EditText) register.findViewById(R.id.email);
        waitUntil(() -> email.getText().toString().equals("maria@gmail.com"));
        assertTrue(((EditText) register.findViewById(R.id.first_name)).getText().toString().isEmpty());
    }

    /**
     * Sets the three fields in place; the caller then clicks create_account.
     */
    private static void fill(Register register, String first, String last, String email) {
        ((EditText) register.findViewById(R.id.first_name)).setText(first);
        ((EditText) register.findViewById(R.id.last_name)).setText(last);
        ((EditText) register.findViewById(R.id.email)).setText(email);
    }
}
