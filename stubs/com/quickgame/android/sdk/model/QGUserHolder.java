/*
 * Stand-in for the QuickSDK's sign-in result (see QuickGameManager): 1 is success.
 */
package com.quickgame.android.sdk.model;

public class QGUserHolder {
    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
