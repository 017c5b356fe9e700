/*
 * Starts the Cordova app: the base activity's setup runs first, then a Firebase Analytics instance
 * goes into a static field and the launch URL loads.
 */
package fi.ixvara.dataworm;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    public static FirebaseAnalytics sFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        loadUrl(launchUrl);
    }
}
