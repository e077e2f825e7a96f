/*
 * Stand-in for Facebook's app-events logger, an ad-measurement service that needs an app id and
 * its servers: it sends nothing and logs each event through android.util.Log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        // Ignores context, whereas the Facebook SDK uses it to bind the logger to the app.
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.d(TAG, eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, eventName + " valueToSum=" + valueToSum + " " + parameters);
    }
}
