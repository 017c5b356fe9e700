/*
 * Tests Google Play sign-in through the Auth plugin. The first login opens the platform account
 * chooser and answers once the chooser's result arrives, and later logins answer from the kept
 * account with no chooser. A cancelled chooser fails and is not offered again, and with no
 * network, login fails at once. Each test gets its own Bridge, so its own activity.
 */
package fi.ixvara.dataworm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthTest
{
    private final Bridge bridge = new Bridge();

    /**
     * Takes the next activity started for a result and checks that it is the account chooser.
     */
    private Intent chooser()
    {
        ShadowActivity.IntentForResult started = shadowOf(bridge.activity).getNextStartedActivityForResult();
        assertEquals("android.accounts.ChooseTypeAndAccountActivity", started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void chosenAccountSignsInAndStaysSignedIn() throws Exception
    {
        String id = bridge.call("Auth", "loginGooglePlay");
        // No answer exists until the chooser returns.
        assertNull(bridge.answer(id));
        shadowOf(bridge.activity).receiveResult(chooser(), Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ada@example.com"));
        bridge.await(() -> bridge.answer(id) != null);
        // substring(4) drops the status and the space before the user JSON.
        JSONObject user = new JSONObject(bridge.answer(id).substring(4));
        // The name is the account's text before the @.
        assertEquals("ada", user.getString("name"));
        assertTrue(user.getString("idToken").startsWith(user.getString("userId") + "."));

        // Answers at once with the same user id and starts no chooser.
        JSONObject again = new JSONObject(bridge.exec("Auth", "loginGooglePlay").substring(4));
        assertEquals(user.getString("userId"), again.getString("userId"));
        assertNull(shadowOf(bridge.activity).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledChooserFailsAndIsNotShownAgain()
    {
        String id = bridge.call("Auth", "loginGooglePlay");
        // A cancel brings no data, which sign-in turns into error 12501.
        shadowOf(bridge.activity).receiveResult(chooser(), Activity.RESULT_CANCELED, null);
        bridge.await(() -> bridge.answer(id) != null);
        assertTrue(bridge.answer(id), bridge.answer(id).startsWith("F09 s") && bridge.answer(id).contains("12501"));

        // A later login fails with plain text rather than opening the chooser again.
        assertEquals("F09 sCouldn't sign in", bridge.exec("Auth", "loginGooglePlay"));
        assertNull(shadowOf(bridge.activity).getNextStartedActivityForResult());
    }

    @Test
    public void offlineLoginFails()
    {
        ConnectivityManager manager = (ConnectivityManager) bridge.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("F09 sNo internet connection available", bridge.exec("Auth", "loginGooglePlay"));
    }
}
