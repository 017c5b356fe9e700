/*
 * Talks to the started Cordova app as its JavaScript does: each request is a prompt passed
 * straight to the web view's chrome client, and replies are parsed into answers keyed by callback
 * id. Fields initialise in written order, because the web view needs the activity and the secret
 * needs the web view. call sends an action, await runs queued UI work and polls, and exec joins
 * the two.
 */
package fi.ixvara.dataworm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.robolectric.Robolectric;

/**
 * Reaches the plugins as cordova.js does: through the started app's prompt bridge. An answer reads as Cordova
 * sends it, less the callback id: "S01 n1" is OK with the number 1, "F09 sText" an error with a text.
 **/
class Bridge
{
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebView webView = activity.findViewById(100);
    /**
     * The init prompt answers with a number that each later exec and poll prompt must carry.
     */
    private final String secret = prompt("", "gap_init:0");
    private final Map<String, String> answers = new HashMap<>();
    private int calls = 0;

    private String prompt(String message, String defaultValue)
    {
        // The string the chrome client confirms into this result is the prompt's reply.
        JsPromptResult result = new JsPromptResult(r -> { });
        webView.getWebChromeClient().onJsPrompt(webView, "file:///android_asset/www/index.html", message, defaultValue, result);
        return result.getStringResult();
    }

    private void read(String messages)
    {
        // Each message is a length, a space and that many characters, so "13 S01 AdMob0 n1" stores
        // "S01 n1" under AdMob0. Reading stops at the end, on null or at a '*'.
        for (int at = 0; messages != null && at < messages.length() && messages.charAt(at) != '*'; )
        {
            int space = messages.indexOf(' ', at);
            at = space + 1 + Integer.parseInt(messages.substring(at, space));
            // The limit of 3 keeps the spaces inside a text payload such as "sCouldn't sign in".
            String[] message = messages.substring(space + 1, at).split(" ", 3);
            answers.put(message[1], message[0] + " " + message[2]);
        }
    }

    /** Runs an action and answers its callback id. */
    String call(String service, String action, Object... args)
    {
        // On a new Bridge the first AdMob call gets id AdMob0, and the counter runs across all
        // services.
        String id = service + calls++;
        // Replies already queued come back with this prompt and are read at once.
        read(prompt(new JSONArray(Arrays.asList(args)).toString(), "gap:" + new JSONArray().put(Integer.parseInt(secret)).put(service).put(action).put(id)));
        return id;
    }

    /** The answer to a call so far, or null. */
    String answer(String id)
    {
        return answers.get(id);
    }

    /** Runs the UI thread's work and polls the bridge until the condition holds, for five seconds at most. */
    void await(BooleanSupplier condition)
    {
        for (int i = 0; i < 500; i++)
        {
            // Idling the main looper first runs posted work, such as a purchase flow's outcome.
            shadowOf(Looper.getMainLooper()).idle();
            read(prompt("", "gap_poll:" + secret));
            if (condition.getAsBoolean())
                return;
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out");
    }

    /** Runs an action and waits for its answer. */
    String exec(String service, String action, Object... args)
    {
        String id = call(service, action, args);
        await(() -> answer(id) != null);
        return answer(id);
    }
}
