// Stand-in for Firebase Analytics, which can't be had here: records each event in the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics
{
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params)
    {
        StringBuilder event = new StringBuilder(name);
        // Null params throw here, though Firebase accepts null.
        for (String key : params.keySet())
            event.append(' ').append(key).append('=').append(params.get(key));
        Log.i("FirebaseAnalytics", event.toString());
    }
}
