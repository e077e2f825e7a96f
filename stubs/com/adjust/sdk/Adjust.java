/*
 * Stand-in for the Adjust ad-measurement SDK, which needs an account and its servers: trackEvent
 * sends nothing and logs the event through android.util.Log.
 */
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    public static void trackEvent(AdjustEvent event) {
        Log.d("Adjust", "trackEvent " + event.token + " " + event.partnerParameters + " revenue=" + event.revenue);
    }
}
