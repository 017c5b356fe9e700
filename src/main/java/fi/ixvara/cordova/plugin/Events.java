/*
 * Turns a JavaScript argument list, an event name followed by key/value strings, into a Bundle and
 * logs it through the static analytics instance held by MainActivity; no result is sent to the
 * callback.
 */
package fi.ixvara.cordova.plugin;

import android.os.Bundle;
import android.util.Log;

import fi.ixvara.dataworm.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends analytics events from JavaScript to Firebase Analytics.
 **/
public class Events extends CordovaPlugin
{
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException
    {
        if (action.equals("send"))
        {
            send(args);
            return true;
        }
        else
            return false;
    }

    private void send(final JSONArray args) throws JSONException
    {
        Log.i("Events", "Send event");

        final Bundle bundle = new Bundle();

        // Arguments after the event name are key/value pairs
        for (int i = 1; i < args.length(); i+=2)
        {
            // Pairs start at index 1, so for ["level_up", "level", "3"] the bundle gets level="3".
            // All values are stored as strings, and a key with no value makes getString(i+1) throw
            // JSONException out of execute.
            bundle.putString(args.getString(i), args.getString(i+1));
        }

        final String eventName = args.getString(0);

        // MainActivity must have set sFirebaseAnalytics before any event is sent.
        MainActivity.sFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
