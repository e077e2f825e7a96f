/*
 * Stand-in for the QuickSDK sign-in and payment service, which needs the maker's servers. It signs
 * in a local guest, answers every payment unpaid unless a test's own call to setPaid says otherwise,
 * and logs what it is given through android.util.Log. No network calls.
 */
package com.quickgame.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import java.util.Arrays;
import java.util.UUID;

public class QuickGameManager {
    private static final String TAG = "QuickGameManager";
    private static final QuickGameManager instance = new QuickGameManager();

    public interface SDKCallback {
        void onLoginFinished(QGUserData userData, QGUserHolder userHolder);

        void onInitFinished(boolean isSuccess);

        void onLogout();
    }

    public interface QGPaymentCallback {
        void onPaySuccess(String partOrderId, String productOrderId, String cpInfo);

        void onPayFailed(String partOrderId, String productOrderId, String cpInfo);

        void onPayCancel(String partOrderId, String productOrderId, String cpInfo);
    }

    public interface QGUserBindCallback {
        void onBindInfoChanged(String uid, boolean facebookBound, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5);

        void onexitUserCenter();
    }

    private SDKCallback callback;
    private QGUserData user;
    private boolean paid;

    public static QuickGameManager getInstance() {
        return instance;
    }

    /** For tests only: whether the next payments succeed. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void init(Activity activity, String productCode, SDKCallback callback) {
        Log.d(TAG, "init " + productCode);
        this.callback = callback;
        callback.onInitFinished(true);
    }

    /**
     * Each call signs in a new guest with a random uid and token and answers at once. The real
     * service keeps the same uid for the same account, but here no two logins share a uid.
     */
    public void login(Activity activity) {
        user = new QGUserData("guest-" + UUID.randomUUID(), UUID.randomUUID().toString());
        Log.d(TAG, "login " + user.getUid());
        callback.onLoginFinished(user, new QGUserHolder(1));
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        user = null;
        callback.onLogout();
    }

    public QGUserData getUser() {
        return user;
    }

    /**
     * Answers at once with success or failure as set by setPaid, and never calls onPayCancel. The
     * real service reports a player's cancelled payment through that callback.
     */
    public void pay(Activity activity, QGOrderInfo order, QGRoleInfo role, QGPaymentCallback payCallback) {
        String partOrderId = UUID.randomUUID().toString();
        Log.d(TAG, "pay " + partOrderId + " " + order + " " + role + " paid=" + paid);
        if (paid) {
            payCallback.onPaySuccess(partOrderId, order.getProductOrderId(), order.getExtrasParams());
        } else {
            payCallback.onPayFailed(partOrderId, order.getProductOrderId(), order.getExtrasParams());
        }
    }

    public void submitRoleInfo(String uid, QGRoleInfo role) {
        Log.d(TAG, "submitRoleInfo " + uid + " " + role);
    }

    public void updateRoleInfo(boolean isCreate, QGRoleInfo role) {
        Log.d(TAG, "updateRoleInfo " + isCreate + " " + role);
    }

    public void enterUserCenter(Activity activity) {
        Log.d(TAG, "enterUserCenter");
    }

    public void showFloatView(Activity activity) {
        Log.d(TAG, "showFloatView");
    }

    public void setUserBindCallback(QGUserBindCallback bindCallback) {
        Log.d(TAG, "setUserBindCallback");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }
}
