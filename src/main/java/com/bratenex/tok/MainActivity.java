/*
 * Hosts an Egret native game runtime inside an Android activity and bridges its JavaScript side to
 * the QuickGame SDK (login, logout, user center, role info, payment), the QK customer-service
 * plugin, the clipboard, an in-app web page, and Adjust and Facebook App Events analytics.
 * JavaScript sends strings through named external interfaces, and most commands arrive on
 * "sendToNative" as pipe-separated text whose first field picks the action. Replies go back on
 * "JavaCallJS" in the same "command|arg" form. Two fields carry state between calls: roleInfo is
 * filled by login, savePlayerInfo or callPayment and read by customer service. nowGoodsInfo is
 * captured from Facebook cart or checkout events and read by the payment callbacks to attach
 * purchase analytics.
 */
package com.bratenex.tok;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.quickgame.android.sdk.QuickGameManager;
import com.quickgame.android.sdk.bean.QGOrderInfo;
import com.quickgame.android.sdk.bean.QGRoleInfo;
import com.quickgame.android.sdk.bean.QGUserData;
import com.quickgame.android.sdk.model.QGUserHolder;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Engine wrapper created in onCreate; every message to or from JavaScript passes through it.
     */
    private EgretNativeAndroid nativeAndroid;
    /**
     * QuickGameManager singleton, assigned in onCreate only after the engine has initialized and
     * the JavaScript interfaces are registered.
     */
    QuickGameManager sdkInstance;
    /**
     * Last value read from the "versionCtrl"/"version" setting, refreshed each time JavaScript
     * asks for it.
     */
    private String version;
    /**
     * Static handle to the most recently created instance, set in onCreate so the static
     * openWebSite and the update-version branch can start activities.
     */
    private static Activity mainact;


    /**
     * Rebuilt on every launchCustomService call; showCustom passes whatever is stored here, which
     * is null until launchCustomService has run once.
     */
    CustomServiceBean customServiceBean;
    /**
     * Created fresh on each successful login, or lazily by callPayment and launchCustomService;
     * savePlayerInfo and updatePlayerInfo use it as it stands.
     */
    QGRoleInfo roleInfo;
    /**
     * Holds [contentType, contentId, content, value] from the latest Facebook cart or checkout
     * event. It starts empty, so the payment callbacks, which all test for length 4, skip purchase
     * analytics until such an event arrives.
     */
    private String[] nowGoodsInfo = new String[0];
    private final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Egret游戏内容
        nativeAndroid = new EgretNativeAndroid(this);


        // Without OpenGL ES 2.0 the method returns here, so no interfaces, SDK setup or activation
        // event are set up and no content view is shown.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        /* * 设置是否启动时显示FPS等级。
         * * Set whether the FPS level is displayed at startup.*/
        nativeAndroid.config.showFPS = false;
        /* * 设置显示FPS等级的文本输出的log间隔时间(单位秒)。
         * * Set the log interval of text output showing the FPS level (in seconds).*/
        nativeAndroid.config.fpsLogTime = 30;
        /* * 设置是否禁用原生OpenGL ES渲染，使用WebGL方案。
         * * Set whether to disable native OpenGL ES rendering, using the WebGL solution

         * */
        nativeAndroid.config.disableNativeRender = false;
        /* * 设置native层显示加载等待的超时时间。
         * Set the timeout for the native loading indicator. */
        nativeAndroid.config.loadingTimeout = 0;
        /* *
         * 设置是否清理egret在本机的缓存。
         * */
        nativeAndroid.config.clearCache = false;

        // The preload path comes from whoever launched this activity and is null when that intent
        // carried no "preloadPath" extra.
        Intent intent = getIntent();
        nativeAndroid.config.preloadPath = intent.getStringExtra("preloadPath");

        // Registers an echo handler under "sendToNative" before initialize; the dispatcher below
        // registers a second handler under that same name.
        setExternalInterfaces();
        // Set before initialize so the static helpers can reach this instance as soon as
        // JavaScript starts sending.
        mainact = MainActivity.this;
        // js启动文件地址
        if (!nativeAndroid.initialize("https://game.com/game/index.html")) {
            // On failure the method returns before the content view, the remaining interfaces and
            // the SDK are set up.
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        setContentView(nativeAndroid.getRootFrameLayout());

        // Main command dispatcher. Messages look like "command" or "command|arg1|arg2". Only the
        // part before the first pipe picks the branch, and the handlers that need arguments
        // receive the whole message and split it themselves.
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // 此为Native层必须实现的接口之一。接收来自JavaScript的通信。
                // This is one of the interfaces that must be implemented in the Native layer to receive communications from JavaScript.
                Log.d(TAG, "Native get message: " + message);
                // With no pipe the whole message is the command; for "X|hello" the command is "X".
                String mess = message;

                if (message.contains("|")) {
                    mess = message.split("\\|")[0];
                }

                // Branches are tried in order and the first equal constant wins; a command
                // matching none of them is dropped without a reply.
                if (mess.equals(Constant.egret_exit)) {
                    egret_exit();
                } else if (mess.equals(Constant.login_view)) {
                    // This command and the one below both start the same SDK login.
                    callLogin();
                } else if (mess.equals(Constant.android_open_playerService)) {
                    showCustom();
                } else if (mess.equals(Constant.android_call_sdk_login)) {
                    callLogin();
                } else if (mess.equals(Constant.android_open_playerInfo)) {
                    sdkInstance.enterUserCenter(MainActivity.this);
                } else if (mess.equals(Constant.android_signOut_byHand)) {
                    sdkInstance.logout(MainActivity.this);
                } else if (mess.equals(Constant.android_copy_text)) {
                    saveTextAndCopy(message);
                } else if (mess.equals(Constant.android_save_playerInfo)) {
                    savePlayerInfo(message);
                } else if (mess.equals(Constant.android_update_playerInfo)) {
                    updatePlayerInfo(message);
                } else if (mess.equals(Constant.android_launchCustomerServer_playerInfo)) {
                    launchCustomService();
                } else if (mess.equals(Constant.android_open_webSite)) {
                    openWebSite(message);
                } else if (mess.equals(Constant.android_update_jsversion)) {
                    // Reads the stored version and answers with "command|version", so JavaScript
                    // can match the reply to its request.
                    version = CommonUtil.getSettingNote(MainActivity.this, "versionCtrl", "version");
                    nativeAndroid.callExternalInterface("JavaCallJS", Constant.android_update_jsversion + "|" + version);
                } else if (mess.equals(Constant.android_update_newversion)) {
                    // Expects "command|version|url": index 1 goes to the "version" extra and index
                    // 2 to "versionUrl". A message with fewer fields throws
                    // ArrayIndexOutOfBoundsException inside this callback.
                    String[] messageArr = message.split("\\|");
                    Intent startIntent = new Intent(mainact, LaunchActivity.class);
                    startIntent.putExtra("versionUrl", messageArr[2]);
                    startIntent.putExtra("version", messageArr[1]);
                    // LaunchActivity is started first, then this activity finishes, so the game is
                    // replaced rather than stacked under the updater.
                    mainact.startActivity(startIntent);
                    MainActivity.this.finish();
                }else if (mess.equals(Constant.android_force_openShop)){
                    // Shares the web-page handler, so field 1 of the message must be the URL to
                    // open.
                    openWebSite(message);
                }
            }
        });

        // The raw string goes straight to adjustTrackEvent, which decides between a plain and a
        // parameterized event.
        nativeAndroid.setExternalInterface("adjustUpdateInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                adjustTrackEvent(message);
            }
        });

        // The message must be the JSON object that callPayment parses.
        nativeAndroid.setExternalInterface("quickSDKPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                callPayment(message);
            }
        });

        nativeAndroid.setExternalInterface("FB_EVENT", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // A pipe marks a parameterized event such as "fb_mobile_add_to_cart|a@b@c@d";
                // without one the text is a bare event name.
                if (message.contains("|")) {
                    fbLogWithParam(message);
                } else {
                    fbLog(message);
                }

            }
        });

        //QuickSDK
        SampleSDKCallback sdkCallback = new SampleSDKCallback();
        // (1.1)取得QuickGameManager的Instance
        sdkInstance = QuickGameManager.getInstance();
        // (1.2)调用init()进行初始化
        // Product Code：后台派发 Key：后台派发
        sdkInstance.init(this, "YOUR_PRODUCT_CODE", sdkCallback);
        // (2)调用SDK对应的Activity生命周期接口
        sdkInstance.onCreate(this);


        // The bind callback only logs: the uid, and whether the first flag reports a Facebook
        // binding. The other flags are ignored.
        sdkInstance.setUserBindCallback(new QuickGameManager.QGUserBindCallback() {
            @Override
            public void onBindInfoChanged(String uid, boolean facebookBound, boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
                Log.e("mainActivity", "uid:" + uid);
                if (facebookBound) {
                    Log.d("mainActivity", "绑定facebook");
                } else
                    Log.d("mainActivity", "解绑facebook");
            }

            @Override
            public void onexitUserCenter() {
                Log.e("mainActivity", "退出用户中心");
            }
        });

        // Sent on every onCreate that gets this far; the name has no pipe, so adjustTrackEvent
        // tracks it as a plain event token.
        adjustTrackEvent(AdjustEventString.ActivatedApp);
    }

    /**
     * Maps five short names to Facebook standard event names and logs any other text unchanged as
     * a custom event name. For example "Achieve_Level" becomes "fb_mobile_level_achieved", while
     * "Opened_Shop" is logged as "Opened_Shop".
     */
    public void fbLog(String message) {

        // A new logger is built on every call, bound to this activity.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);

        if ("Complete_Registration".equals(message)) {

            logger.logEvent("fb_mobile_complete_registration");

        } else if ("Complete_Tutorial".equals(message)) {

            logger.logEvent("fb_mobile_tutorial_completion");

        } else if ("Achieve_Level".equals(message)) {

            logger.logEvent("fb_mobile_level_achieved");

        } else if ("Initiate_Checkout".equals(message)) {

            logger.logEvent("fb_mobile_initiated_checkout");

        } else if ("Add_To_Cart".equals(message)) {

            logger.logEvent("fb_mobile_add_to_cart");

        } else {

            logger.logEvent(message);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded after the framework's own onStart.
        sdkInstance.onStart(this);
        Log.e("MainActivity", "onStart");

    }

    @Override
    protected void onPause() {
        // The SDK is paused before the framework and before the engine.
        sdkInstance.onPause(this);
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {

        // The SDK resumes before the framework call, then customer service and finally the engine.
        sdkInstance.onResume(this);
        super.onResume();
        QKCustomService.getInstance().onResume(this);
        nativeAndroid.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The SDK and customer service are stopped after the framework's own onStop.
        sdkInstance.onStop(this);
        QKCustomService.getInstance().onStop(this);
        Log.e("MainActivity", "onStop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and the volume keys are forwarded to JavaScript as commands. The method returns
        // true for every key, so the system never handles any key here: Back does not close the
        // activity and the volume keys do not change the volume.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 可在此处理点击事件。
            // You can process the click event here.
            nativeAndroid.callExternalInterface("JavaCallJS", Constant.android_return_key);

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            nativeAndroid.callExternalInterface("JavaCallJS", Constant.android_volume_up);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            nativeAndroid.callExternalInterface("JavaCallJS", Constant.android_volume_down);
        }

        return true;
    }

    /**
     * 注册给Egret引擎调用的接口。
     * Register interfaces called by Egret engine.
     * 在JavaScript中通过调用此接口和显示Native的消息。
     * Call this interface via JavaScript to display news from Native.
     */
    private void setExternalInterfaces() {

        /**
         *  js 调用java 方法 Javainterface 必须与  EgretRuntime.NativeComponent.setExternalInterface  参数一致
         *  调用方法   EgretRuntime.NativeComponent.callExternalInterface Javainterface 参数一致,制定回调
         */
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The echo handler answers on "sendToJS" with the received text, prefixed.
                String str = "Native get message: " + message;
                Log.d(TAG, str);
                nativeAndroid.callExternalInterface("sendToJS", str);
            }
        });
    }

    public void egret_exit() {
        // The engine is stopped first, then System.exit(0) ends the whole process, so onPause,
        // onStop and onDestroy do not run afterwards.
        nativeAndroid.exitGame();
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SDK and customer-service teardown run after the framework's onDestroy.
        sdkInstance.onDestroy(this);
        QKCustomService.getInstance().onDestroy(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("MainActivity", "onActivityResult");
        // Forwarded so that login and payment screens opened by the SDK deliver their results to
        // it.
        super.onActivityResult(requestCode, resultCode, data);
        // 这个回调非常重要，请一定要在SDK对应的Activity上调用。
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("MainActivity", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the SDK learns the outcome of permission requests it made.
        sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }





    /*
   *
   * QuickSDK的相关代码
   *
   * */


    private class SampleSDKCallback implements QuickGameManager.SDKCallback {
        /**
         * State code 1 means success. The uid and token are read from sdkInstance.getUser(), not
         * from the userData argument. roleInfo is replaced with an empty object, so role data
         * saved before this login is discarded. JavaScript then receives "loginSuccess|uid|token"
         * in the Constant form. A failed login is only logged and JavaScript gets no message.
         */
        @Override
        // SDK登录时的回调
        public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) {

            // 状态码1表示登录成功
            if (userHolder.getStateCode() == 1) {
                // 登录成功...
                // 取得session值与User id
                /*
                    Session和User ID强烈建议游戏开发者连接自己游戏的服务器，以验证使用者
                    是否正确.

                 */
                String uid = sdkInstance.getUser().getUid();
                String session = sdkInstance.getUser().getToken();
                Log.d(TAG, "login success");
                Log.d(TAG, uid);

                roleInfo = new QGRoleInfo();
                sdkInstance.showFloatView(MainActivity.this);
                nativeAndroid.callExternalInterface("JavaCallJS", Constant.quick_login_success + "|" + uid + "|" + session);
            } else {
                // 登录失败...
                Log.e(TAG, "login failed");

            }

        }

        @Override
        public void onInitFinished(boolean isSuccess) {


            // On failure init is called again with a new callback; every later failure repeats
            // this with no retry limit.
            if (isSuccess) {
                Log.d("onInitFinished", "success to init");
            } else {
                Log.d("onInitFinished", "failed to init");
                SampleSDKCallback sdkCallback = new SampleSDKCallback();
                sdkInstance.init(MainActivity.this, "YOUR_PRODUCT_CODE", sdkCallback);

            }
        }

        @Override
        // SDK登出时的回调
        public void onLogout() {
            Log.d("mainActivity", "onLogout");
            // 登出成功...
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeAndroid.callExternalInterface("JavaCallJS", Constant.login_exit);
                }
            });

        }

    }

    public void callLogin() {
        // Login results arrive in SampleSDKCallback.onLoginFinished, not here.
        sdkInstance.login(this);
    }

    // 参数为JSON: pid, goodsId, money, uid, level, name, vip, sid, url, goodsName, extraParams
    public void callPayment(String str) {
        Log.e("MainActivity", "callPayment");

        try {

            // All eleven keys are required: getString and getDouble throw JSONException when a key
            // is missing, and the catch below then reports pay failure. "money" must be numeric or
            // a numeric string.
            JSONObject jsonObject = new JSONObject(str);
            String pid = jsonObject.getString("pid");
            String goodsId = jsonObject.getString("goodsId");
            Double money = jsonObject.getDouble("money");
            String uid = jsonObject.getString("uid");
            String level = jsonObject.getString("level");
            String name = jsonObject.getString("name");
            String vip = jsonObject.getString("vip");
            String sid = jsonObject.getString("sid");
            String url = jsonObject.getString("url");
            String goodsName = jsonObject.getString("goodsName");
            String extra = jsonObject.getString("extraParams");

            // 构建订单信息
            QGOrderInfo orderInfo = new QGOrderInfo();
            orderInfo.setOrderSubject(goodsName);
            orderInfo.setProductOrderId(pid);
            orderInfo.setAmount(money);
            orderInfo.setGoodsId(goodsId);
            orderInfo.setCallbackURL(url);
            orderInfo.setExtrasParams(extra);

            // roleInfo is created here only if no login has happened yet. The fields set below
            // persist and are later read by customer service.
            if (roleInfo == null) {
                roleInfo = new QGRoleInfo();
            }
            roleInfo.setRoleId(uid);
            roleInfo.setRoleLevel(level);
            roleInfo.setRoleName(name);
            // "sid" goes into the server name, not the server id that savePlayerInfo sets.
            roleInfo.setServerName(sid);
            roleInfo.setVipLevel(vip);

            Log.e("callPay", pid + "@" + money + "@" + goodsId + "@" + url + "@" + extra);
            Log.e("MainActivity", "callPayment222");

            //进行充值
            sdkInstance.pay(MainActivity.this, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
                @Override
                public void onPaySuccess(String partOrderId, String productOrderId, String cpInfo) {

                    String str[] = nowGoodsInfo;
                    if (str.length == 4) {
                        adjustTrackEvent(AdjustEventString.Purchased + "|" + str[0] + "@" + str[1] + "@" + str[2] + "@" + str[3]);
                    }
                    // The in-app purchase event is sent on every success, whether or not goods
                    // info was captured.
                    adjustTrackEvent(AdjustEventString.InAppPurchase);

                    if (str.length == 4) {

                        AppEventsLogger log = AppEventsLogger.newLogger(MainActivity.this);
                        Bundle parameters = new Bundle();
                        parameters.putString("fb_content_type", str[0]);
                        parameters.putString("fb_currency", "USD");
                        parameters.putString("fb_content_id", str[1]);
                        parameters.putString("fb_content", str[2]);
                        parameters.putString("fb_num_items", "1");
                        parameters.putString("_valueToSum", str[3]);
                        log.logEvent(FacebookCustomEvent.EVENT_NAME_PURCHASEBILL, parameters);
                    }
                    Log.e("MainActivity", "pay success");

                    // JavaScript is told of success only after all analytics calls have returned.
                    nativeAndroid.callExternalInterface("JavaCallJS", Constant.quick_pay_success);
                }

                @Override
                public void onPayFailed(String partOrderId, String productOrderId, String cpInfo) {
                    Log.e("MainActivity", "pay failed");
                    nativeAndroid.callExternalInterface("JavaCallJS", Constant.quick_pay_failed);

                    // The failure path logs Facebook's cancel-purchase event with cpInfo attached,
                    // and sends no Adjust event.
                    String str[] = nowGoodsInfo;
                    if (str.length == 4) {

                        AppEventsLogger log = AppEventsLogger.newLogger(MainActivity.this);
                        Bundle parameters = new Bundle();
                        parameters.putString("fb_content_type", str[0]);
                        parameters.putString("fb_currency", "USD");
                        parameters.putString("fb_content_id", str[1]);
                        parameters.putString("fb_content", str[2]);
                        parameters.putString("fb_num_items", "1");
                        parameters.putString("fb_payment_info_available", cpInfo);
                        parameters.putString("_valueToSum", str[3]);
                        log.logEvent(FacebookCustomEvent.EVENT_NAME_CANCELPURCHASE, parameters);
                    }

                }

                @Override
                public void onPayCancel(String partOrderId, String productOrderId, String cpInfo) {
                    // A cancel sends both the Adjust cancel event and the Facebook cancel event.
                    // JavaScript gets the same pay-failed command as a real failure, so the game
                    // cannot tell the two apart.
                    String str[] = nowGoodsInfo;

                    if (str.length == 4) {
                        adjustTrackEvent(AdjustEventString.CancelPurchase + "|" + str[0] + "@" + str[1] + "@" + str[2] + "@" + str[3]);

                        AppEventsLogger log = AppEventsLogger.newLogger(MainActivity.this);
                        Bundle parameters = new Bundle();
                        parameters.putString("fb_content_type", str[0]);
                        parameters.putString("fb_currency", "USD");
                        parameters.putString("fb_content_id", str[1]);
                        parameters.putString("fb_content", str[2]);
                        parameters.putString("fb_num_items", "1");
                        parameters.putString("fb_payment_info_available", cpInfo);
                        parameters.putString("_valueToSum", str[3]);
                        log.logEvent(FacebookCustomEvent.EVENT_NAME_CANCELPURCHASE, parameters);
                    }
                    Log.e("MainActivity", "pay cancel");
                    nativeAndroid.callExternalInterface("JavaCallJS", Constant.quick_pay_failed);
                }
            });

        } catch (Exception e) {
            // Covers JSON errors and anything pay throws synchronously. Either way JavaScript is
            // always told the payment failed, so it does not wait forever.
            Log.e(TAG, e.toString());
            nativeAndroid.callExternalInterface("JavaCallJS", Constant.quick_pay_failed);
        }
    }


    /**
     * Every method here has an empty body, so a payment given this callback would end with no
     * reply to JavaScript.
     */
    private class SamplePaymentCallback implements QuickGameManager.QGPaymentCallback {

        public SamplePaymentCallback() {
        }

        @Override
        // 付款成功时的回调
        public void onPaySuccess(String partOrderId, String productOrderId, String cpInfo) {

        }

        @Override
        // 付款失败时的回调
        public void onPayFailed(String partOrderId, String productOrderId, String cpInfo) {

        }

        @Override
        // 取消付款时的回调
        public void onPayCancel(String partOrderId, String productOrderId, String cpInfo) {

        }

    }

    public void launchCustomService() {
        // A new bean is built on each launch, so values from an earlier launch never carry over.
        customServiceBean = new CustomServiceBean();
        // Without a login or a saved player, the bean is filled from an empty role object.
        if (roleInfo == null) {
            roleInfo = new QGRoleInfo();
        }
        fillCustomServiceBean();
        QKCustomService.getInstance().launch(this, customServiceBean);
    }

    public void showCustom() {
        // Uses the bean from the last launchCustomService call; before any launch the field is
        // null.
        QKCustomService.getInstance().showCustomService(this, customServiceBean);
    }

    private void fillCustomServiceBean() {

        // Both the username and the role name come from the role name. The server field comes from
        // getServerId, which savePlayerInfo sets, while callPayment sets only the server name.
        customServiceBean.setUid(roleInfo.getRoleId());//必传,游戏用户唯一标记
        customServiceBean.setUsername(roleInfo.getRoleName());//选传,渠道用户标记 roleInfo.getRoleName()
        customServiceBean.setRoleName(roleInfo.getRoleName());//必传,游戏角色标记
        customServiceBean.setRoleServerName(roleInfo.getServerId());//选传,游戏服区/服务器
        customServiceBean.setVipLevel(roleInfo.getVipLevel());//选传,游戏角色Vip等级
        // Uses the same product code that was passed to the SDK's init.
        customServiceBean.setProductCode("YOUR_PRODUCT_CODE");

        Log.e(TAG, "getRoleId:" + roleInfo.getRoleId() + "getRoleName:" + roleInfo.getRoleName() + "setRoleServerName:" + roleInfo.getServerId()
                + "getVipLevel" + roleInfo.getVipLevel());

    }

    //savePlayerInfo|roleId|roleName|serverId|roleLevel|vipLevel
    private void savePlayerInfo(String message) {
        try {
            // Fields are taken by position after the command. If roleInfo is still null, or the
            // message has fewer than six fields, the exception is only logged. Setters that
            // already ran keep their values, so a short message can update the role partly without
            // submitting it.
            String strs[] = message.split("\\|");
            roleInfo.setRoleId(strs[1]);
            roleInfo.setRoleName(strs[2]);
            roleInfo.setServerId(strs[3]);
            roleInfo.setRoleLevel(strs[4]);
            roleInfo.setVipLevel(strs[5]);
            // Submits with the role id as the key.
            sdkInstance.submitRoleInfo(roleInfo.getRoleId(), roleInfo);
        } catch (Exception e) {

            Log.e(TAG, e.toString());
        }
    }

    //upadtePlayerInfo|true
    private void updatePlayerInfo(String message) {

        try {
            // Only the exact text "true" passes true; "TRUE", "1" or any other value passes false.
            // A message without a second field is only logged.
            String boolstr = message.split("\\|")[1];
            if ("true".equals(boolstr))
                sdkInstance.updateRoleInfo(true, roleInfo);
            else
                sdkInstance.updateRoleInfo(false, roleInfo);
        } catch (Exception e) {

            Log.e(TAG, e.toString());
        }
    }

    /**
     * 显示App聊天窗口更多分类FLOATMENU(必须在SDK初始化后和登录成功后才能调用)
     */
    public void showFloatMenu(View view) {
        // Delegates to the plugin; the View argument is not read.
        QKCustomService.getInstance().showFloatMenu(this);
    }

    /**
     * 隐藏FLOATMENU
     */
    public void closeFloatMenu(View view) {
        QKCustomService.getInstance().closeFloatMenu(this);
    }

    /**
     * 将文本写入剪贴板
     *
     * @param context
     * @param text
     */
    public static void putTextIntoClip(Context context, String text) {
        // The clip label is "key", and the text replaces the current primary clip.
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mclipData = ClipData.newPlainText("key", text);

        clip.setPrimaryClip(mclipData);
    }

    private void saveTextAndCopy(String message) {
        // Only the first field after the command is copied, so "cmd|a|b" copies "a" and the text
        // to copy cannot itself contain a pipe.
        String text = message.split("\\|")[1];
        putTextIntoClip(MainActivity.this, text);
    }

    public void adjustTrackEvent(String eventStr) {

        Log.d("adjustEvent", eventStr);
        // A string with no pipe is an Adjust event token and is tracked without parameters.
        if (!eventStr.contains("|")) {
            Log.d("adjustEvent", eventStr);
            AdjustEvent adjustEvent = new AdjustEvent(eventStr);
            Adjust.trackEvent(adjustEvent);

            Log.d("adjustEvent", "trackSuccess!!!");


        } else {
            // Otherwise field 0 is the token and field 1 is a list of values joined by "@". Only
            // the five tokens below are handled; any other piped token is silently dropped.
            String str[] = eventStr.split("\\|");

            if (str[0].equals(AdjustEventString.SpentCredits)) {
                // SpentCredits expects "content@value" and sends an empty content type.
                String arr[] = str[1].split("@");
                AdjustEvent adjustEvent = new AdjustEvent(str[0]);
                adjustEvent.addPartnerParameter("content", arr[0]);
                adjustEvent.addPartnerParameter("contentType", "");
                adjustEvent.addPartnerParameter("value", arr[1]);
                Adjust.trackEvent(adjustEvent);
            } else if (str[0].equals(AdjustEventString.InitiatedCheckout)) {
                // Expects "type@id@content@value", currency fixed to USD.
                String arr[] = str[1].split("@");

                AdjustEvent adjustEvent = new AdjustEvent(str[0]);
                adjustEvent.addPartnerParameter("contentType", arr[0]);
                adjustEvent.addPartnerParameter("currency", "USD");
                adjustEvent.addPartnerParameter("contentID", arr[1]);
                adjustEvent.addPartnerParameter("content", arr[2]);
                adjustEvent.addPartnerParameter("numItem", "1");
                adjustEvent.addPartnerParameter("paymentInfo", "");
                adjustEvent.addPartnerParameter("valueToSum", arr[3]);
                Adjust.trackEvent(adjustEvent);

            } else if (str[0].equals(AdjustEventString.AddedtoCart)) {

                // Uses only the first three values; a fourth one, if present, is ignored.
                String arr[] = str[1].split("@");

                AdjustEvent adjustEvent = new AdjustEvent(str[0]);
                adjustEvent.addPartnerParameter("contentType", arr[0]);
                adjustEvent.addPartnerParameter("currency", "USD");
                adjustEvent.addPartnerParameter("contentID", arr[1]);
                adjustEvent.addPartnerParameter("content", arr[2]);
                Adjust.trackEvent(adjustEvent);


            } else if (str[0].equals(AdjustEventString.CancelPurchase)) {
                // The same four-value layout as checkout, with an empty payment-info field.
                String arr[] = str[1].split("@");

                AdjustEvent adjustEvent = new AdjustEvent(str[0]);
                adjustEvent.addPartnerParameter("contentType", arr[0]);
                adjustEvent.addPartnerParameter("currency", "USD");
                adjustEvent.addPartnerParameter("contentID", arr[1]);
                adjustEvent.addPartnerParameter("content", arr[2]);
                adjustEvent.addPartnerParameter("numItem", "1");
                adjustEvent.addPartnerParameter("paymentInfo", "");
                adjustEvent.addPartnerParameter("valueToSum", arr[3]);

                Adjust.trackEvent(adjustEvent);

            } else if (str[0].equals(AdjustEventString.Purchased)) {

                String arr[] = str[1].split("@");

                AdjustEvent adjustEvent = new AdjustEvent(str[0]);
                adjustEvent.addPartnerParameter("contentType", arr[0]);
                adjustEvent.addPartnerParameter("currency", "USD");
                adjustEvent.addPartnerParameter("contentID", arr[1]);
                adjustEvent.addPartnerParameter("content", arr[2]);
                adjustEvent.addPartnerParameter("numItem", "1");
                adjustEvent.addPartnerParameter("paymentInfo", "");
                adjustEvent.addPartnerParameter("valueToSum", arr[3]);
                adjustEvent.setRevenue(Double.parseDouble(arr[3]), "USD");


                Adjust.trackEvent(adjustEvent);
            }
        }

    }

    public static void openWebSite(String str) {

        // Field 1 of the message is the URL. The page is always opened in portrait, and the static
        // mainact is used because this method has no instance of its own.
        String urlArr[] = str.split("\\|");
        Intent intent = new Intent(mainact, WebViewActivity.class);
        intent.putExtra("url", urlArr[1]);
        intent.putExtra("isLandscape", false);
        mainact.startActivity(intent);
    }

    /**
     * fbevent
     *
     * @param message
     */
    private void logFBdiamond(String message) {

        // Logs a level-achieved event with "Diamond" as currency and the message as content.
        AppEventsLogger log = AppEventsLogger.newLogger(this);
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", "Diamond");
        parameters.putString("fb_content_type", "");
        parameters.putString("fb_content", message);
        log.logEvent("fb_mobile_level_achieved", parameters);
    }

    private void fbLogWithParam(String message) {

        // Field 0 selects the event type and field 1 carries "@"-separated values. The three ifs
        // are not chained, but the types are exclusive, so at most one block runs.
        String str[] = message.split("\\|");
        String type = str[0];

        AppEventsLogger log = AppEventsLogger.newLogger(this);

        if (type.equals("fb_mobile_spent_credits")) {
            Log.e("purchasePoint", "fb_mobile_spent_credits" + str[1]);
            // Spent credits needs exactly two values and logs only the second as content; other
            // counts log nothing.
            String arr[] = str[1].split("@");
            if (arr.length == 2) {
                Bundle parameters = new Bundle();
                parameters.putString("fb_currency", "Diamond");
                parameters.putString("fb_content_type", "");
                parameters.putString("fb_content", arr[1]);
                log.logEvent("fb_mobile_spent_credits", parameters);
            }
        }

        if (type.equals("fb_mobile_add_to_cart")) {
            Log.e("purchasePoint", "fb_mobile_add_to_cart" + str[1]);
            String arr[] = str[1].split("@");
            // Exactly four values are required. The copy into nowGoodsInfo is what lets a later
            // payment callback send purchase analytics.
            if (arr.length == 4) {
                nowGoodsInfo = new String[arr.length];
                for (int i = 0; i < arr.length; i++) {
                    nowGoodsInfo[i] = arr[i];
                }
                Bundle parameters = new Bundle();
                parameters.putString("fb_content_type", arr[0]);
                parameters.putString("fb_currency", "USD");
                parameters.putString("fb_content_id", arr[1]);
                parameters.putString("fb_content", arr[2]);
                // The value is passed as the event's numeric value. A non-numeric value throws
                // NumberFormatException after nowGoodsInfo has already been replaced.
                log.logEvent("fb_mobile_add_to_cart", Double.valueOf(arr[3]), parameters);
            }
        }

        if (type.equals("fb_mobile_initiated_checkout")) {
            Log.e("purchasePoint", "fb_mobile_initiated_checkout" + str[1]);
            String arr[] = str[1].split("@");
            // Also requires four values and stores them in nowGoodsInfo; here the value is sent as
            // the "_valueToSum" string instead of a numeric argument.
            if (arr.length == 4) {

                nowGoodsInfo = new String[arr.length];
                for (int i = 0; i < arr.length; i++) {
                    nowGoodsInfo[i] = arr[i];
                }

                Bundle parameters = new Bundle();
                parameters.putString("fb_content_type", arr[0]);
                parameters.putString("fb_currency", "USD");
                parameters.putString("fb_content_id", arr[1]);
                parameters.putString("fb_content", arr[2]);
                parameters.putString("fb_num_items", "1");
                parameters.putString("fb_payment_info_available", "");
                parameters.putString("_valueToSum", arr[3]);
                log.logEvent("fb_mobile_initiated_checkout", parameters);
            }
        }
    }

    /**
     * 解决放回按钮无效
     */
    static class webViewClient extends WebViewClient {
        /**
         * http and https URLs are loaded in the same view, and other schemes are not loaded at
         * all. Returning true keeps the WebView from handling navigation itself. If an exception
         * occurs, false is returned and the WebView falls back to its own default loading.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }
}
