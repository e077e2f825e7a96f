/*
 * Stand-in for the QuickSDK customer-service chat plugin, which needs the maker's servers: it shows
 * nothing and logs what it is given through android.util.Log.
 */
package com.qk.plugin.customservice;

import android.app.Activity;
import android.util.Log;

public class QKCustomService {
    private static final String TAG = "QKCustomService";
    private static final QKCustomService instance = new QKCustomService();

    public static QKCustomService getInstance() {
        return instance;
    }

    public void launch(Activity activity, CustomServiceBean bean) {
        Log.d(TAG, "launch " + bean);
    }

    public void showCustomService(Activity activity, CustomServiceBean bean) {
        Log.d(TAG, "showCustomService " + bean);
    }

    public void showFloatMenu(Activity activity) {
        Log.d(TAG, "showFloatMenu");
    }

    public void closeFloatMenu(Activity activity) {
        Log.d(TAG, "closeFloatMenu");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}
