/*
 * Robolectric tests of MainActivity, which hosts the Egret engine and links its script to the game
 * SDK, to the Adjust and Facebook event logging and to customer service. Every check reads
 * android.util.Log lines. The SDK, Adjust, Facebook and customer-service classes log each call
 * under their class name, the engine's tag carries what the app sends back to the script prefixed
 * with "JavaCallJS: ", and MainActivity logs its own caught failures. Script messages arrive
 * either as "name|arg|arg" text on the sendToNative channel or on channels of their own such as
 * quickSDKPay, FB_EVENT and adjustUpdateInfo. Within a test, earlier messages such as sign-in or a
 * checkout set up what later ones report.
 */
package com.bratenex.tok;

import static com.bratenex.tok.TestSupport.lastLog;
import static com.bratenex.tok.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quickgame.android.sdk.QuickGameManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the log tags the checks read: the engine's and those of the libraries it reports
     * to.
     */
    private static final String ENGINE = "EgretNativeAndroid";
    private static final String SDK = "QuickGameManager";
    private static final String ADJUST = "Adjust";
    private static final String FACEBOOK = "AppEventsLogger";
    private static final String SERVICE = "QKCustomService";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EgretNativeAndroid engine;

    @Before
    public void setUp() {
        // The launcher passes the game folder's root as preloadPath, and the engine must receive
        // it unchanged.
        Intent intent = new Intent().putExtra("preloadPath", "/sdcard/egretGame/");
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        engine = TestSupport.engine(activity);
    }

    /** The game's script sending a message to the app. */
    private void script(String message) {
        engine.callFromScript("sendToNative", message);
    }

    private void signInWithRole() {
        script("login_view");
        // The fields after the name are role id, role name, server id, level and vip, which appear
        // as r1, Hero, s9, 12 and 3 in the role string checked below.
        script("android_save_playerInfo|r1|Hero|s9|12|3");
    }

    @Test
    public void startConfiguresEngineSdkAndMeasurement() {
        assertEquals("/sdcard/egretGame/", engine.config.preloadPath);
        // The engine is started with the game URL and the same preload path.
        assertTrue(logs(ENGINE).contains("initialize https://game.com/game/index.html preloadPath=/sdcard/egretGame/"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(engine.getRootFrameLayout(), content.getChildAt(0));
        // The SDK gets its init with the product code and then each lifecycle step.
        assertTrue(logs(SDK).containsAll(Arrays.asList("init YOUR_PRODUCT_CODE", "onCreate", "onStart", "onResume")));
        // Starting up already tracks one Adjust event, with no partner parameters.
        assertTrue(lastLog(ADJUST).startsWith("trackEvent u8bmav {}"));
        assertTrue(logs(SERVICE).contains("onResume"));
        assertTrue(logs(ENGINE).contains("resume"));

        // Tearing down must forward pause, stop and destroy to the SDK, the engine and customer
        // service.
        controller.pause().stop().destroy();
        assertTrue(logs(SDK).containsAll(Arrays.asList("onPause", "onStop", "onDestroy")));
        assertTrue(logs(ENGINE).contains("pause"));
        assertTrue(logs(SERVICE).containsAll(Arrays.asList("onStop", "onDestroy")));
    }

    @Test
    public void loginAndSignOutReachTheScript() {
        QuickGameManager sdk = QuickGameManager.getInstance();
        for (String message : new String[]{"login_view", "android_call_sdk_login"}) {
            script(message);
            // Both sign-in messages answer the script with the SDK user's uid and token and then
            // show the SDK float view.
            assertEquals("JavaCallJS: quick_login_success|" + sdk.getUser().getUid() + "|" + sdk.getUser().getToken(), lastLog(ENGINE));
            assertEquals("showFloatView", lastLog(SDK));
        }
        script("android_signOut_byHand");
        assertEquals("JavaCallJS: login_exit", lastLog(ENGINE));
    }

    @Test
    public void roleInfoIsSubmittedAndUpdated() {
        signInWithRole();
        String role = "role{id=r1, name=Hero, level=12, vip=3, serverId=s9, serverName=null}";
        assertEquals("submitRoleInfo r1 " + role, lastLog(SDK));
        // This message has only three fields, so parsing logs an ArrayIndexOutOfBoundsException
        // and nothing new is submitted.
        script("android_save_playerInfo|r2|Short");
        assertTrue(lastLog("MainActivity").contains("ArrayIndexOutOfBoundsException"));
        assertEquals("submitRoleInfo r1 " + role, lastLog(SDK));
        script("android_update_playerInfo|true");
        // Yet the next update carries r2 and Short, so the fields read before the failure were
        // kept.
        assertTrue(lastLog(SDK).startsWith("updateRoleInfo true role{id=r2, name=Short"));
        script("android_update_playerInfo|false");
        assertTrue(lastLog(SDK).startsWith("updateRoleInfo false"));
    }

    /**
     * org.json accepts the single quotes and the bare keys; money 4.99 and goods g1 reappear in
     * the events checked below.
     */
    private static final String ORDER = "{pid:'p1', goodsId:'g1', money:4.99, uid:'r1', level:'12', name:'Hero',"
            + " vip:'3', sid:'s9', url:'https://pay.example/cb', goodsName:'Gems', extraParams:'x'}";

    private void payPaid() {
        // Sets the SDK's paid flag for one call only, reset in finally so later payments stay
        // unpaid even if the call throws.
        QuickGameManager.getInstance().setPaid(true);
        try {
            engine.callFromScript("quickSDKPay", ORDER);
        } finally {
            QuickGameManager.getInstance().setPaid(false);
        }
    }

    @Test
    public void paymentReportsUnpaidAndPaidOrders() {
        // before any add-to-cart or checkout kept goods, the game still hears each answer
        engine.callFromScript("quickSDKPay", ORDER);
        // An unpaid order made before any checkout logs "pay failed".
        assertEquals("pay failed", lastLog("MainActivity"));
        payPaid();
        assertEquals("JavaCallJS: quick_pay_success", lastLog(ENGINE));

        // A checkout keeps goods given as "type@id@name@price", here gems, g1, Gems and 4.99, as
        // the Adjust parameters below show.
        engine.callFromScript("FB_EVENT", "fb_mobile_initiated_checkout|gems@g1@Gems@4.99");
        engine.callFromScript("quickSDKPay", ORDER);
        assertTrue(lastLog(SDK).contains("productOrderId=p1, amount=4.99, goodsId=g1"));
        // An unpaid order after a checkout makes the script hear quick_pay_failed and sends
        // Facebook a cancelled purchase for g1.
        assertEquals("JavaCallJS: quick_pay_failed", lastLog(ENGINE));
        String cancel = lastLog(FACEBOOK);
        assertTrue(cancel, cancel.startsWith("fb_mobile_cancelpurchase") && cancel.contains("fb_content_id=g1"));

        payPaid();
        // A paid order sends a 4rzrzp event carrying the goods with revenue 4.99 USD, followed by
        // t46c1j and a Facebook purchase event.
        assertTrue(logs(ADJUST).contains("trackEvent 4rzrzp {contentType=gems, currency=USD, contentID=g1, content=Gems,"
                + " numItem=1, paymentInfo=, valueToSum=4.99} revenue=4.99 USD"));
        assertTrue(lastLog(ADJUST).startsWith("trackEvent t46c1j"));
        assertTrue(lastLog(FACEBOOK).startsWith("fb_mobile_purchasebill"));
        assertEquals("JavaCallJS: quick_pay_success", lastLog(ENGINE));

        // Cut-off JSON is caught and logged as a JSONException.
        engine.callFromScript("quickSDKPay", "{pid:");
        assertTrue(lastLog("MainActivity").contains("JSONException"));
    }

    @Test
    public void adjustEventsCarryTheirPartnerParameters() {
        // A bare token tracks an event with no partner parameters.
        engine.callFromScript("adjustUpdateInfo", "tok123");
        assertEquals("trackEvent tok123 {} revenue=null", lastLog(ADJUST));
        // The two fields "gems@20" give content gems, value 20 and an empty contentType.
        engine.callFromScript("adjustUpdateInfo", "5f6srt|gems@20");
        assertEquals("trackEvent 5f6srt {content=gems, contentType=, value=20} revenue=null", lastLog(ADJUST));
        // For this token the four fields "t@i@c@1" give contentType t, contentID i, content c and
        // currency USD, and the final 1 is left out.
        engine.callFromScript("adjustUpdateInfo", "cyc16j|t@i@c@1");
        assertEquals("trackEvent cyc16j {contentType=t, currency=USD, contentID=i, content=c} revenue=null", lastLog(ADJUST));
        String full = " {contentType=t, currency=USD, contentID=i, content=c, numItem=1, paymentInfo=, valueToSum=2}";
        // These two tokens also add numItem 1, an empty paymentInfo and valueToSum taken from the
        // fourth field, yet they set no revenue.
        for (String token : new String[]{"w0aua7", "f1u93g"}) {
            engine.callFromScript("adjustUpdateInfo", token + "|t@i@c@2");
            assertEquals("trackEvent " + token + full + " revenue=null", lastLog(ADJUST));
        }
        // Only 4rzrzp sets revenue as well, so 2 becomes 2.0 USD.
        engine.callFromScript("adjustUpdateInfo", "4rzrzp|t@i@c@2");
        assertEquals("trackEvent 4rzrzp" + full + " revenue=2.0 USD", lastLog(ADJUST));
    }

    @Test
    public void facebookEventsAreNamedAndCarryGoods() {
        // Known names map to Facebook's fb_mobile_ event names, and an unknown name such as
        // Opened_Shop is logged as given.
        engine.callFromScript("FB_EVENT", "Complete_Registration");
        assertEquals("fb_mobile_complete_registration", lastLog(FACEBOOK));
        engine.callFromScript("FB_EVENT", "Add_To_Cart");
        assertEquals("fb_mobile_add_to_cart", lastLog(FACEBOOK));
        engine.callFromScript("FB_EVENT", "Opened_Shop");
        assertEquals("Opened_Shop", lastLog(FACEBOOK));
        // With two fields, the second goes into fb_content.
        engine.callFromScript("FB_EVENT", "fb_mobile_spent_credits|gems@20");
        assertTrue(lastLog(FACEBOOK).startsWith("fb_mobile_spent_credits") && lastLog(FACEBOOK).contains("fb_content=20"));
        // With four fields, the price becomes the event's valueToSum.
        engine.callFromScript("FB_EVENT", "fb_mobile_add_to_cart|gems@g2@Gems@1.5");
        assertTrue(lastLog(FACEBOOK).startsWith("fb_mobile_add_to_cart valueToSum=1.5"));
        // A later unpaid payment reports its cancelled purchase with the goods id g2 kept from the
        // add-to-cart event.
        engine.callFromScript("quickSDKPay", "{pid:'p', goodsId:'g2', money:1.5, uid:'u', level:'1', name:'n', vip:'0',"
                + " sid:'s', url:'u', goodsName:'Gems', extraParams:''}");
        assertTrue(lastLog(FACEBOOK).contains("fb_content_id=g2"));
    }

    @Test
    public void copyTextGoesToClipboard() {
        script("android_copy_text|ABC-123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void webPagesOpenInWebViewActivity() {
        // Both messages open WebViewActivity and pass the text after the bar as its url extra.
        script("android_force_openShop|https://shop.example/");
        assertEquals("https://shop.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        script("android_open_webSite|https://news.example/");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // No isLandscape extra was sent, so the page is portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://news.example/", shadowOf(webView).getLastLoadedUrl());
        // The client taken from MainActivity loads a followed link in the same view.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example/2");
        assertEquals("https://news.example/2", shadowOf(webView).getLastLoadedUrl());
        // setCanGoBack fakes page history: with history, back calls goBack once and keeps the page
        // open; without it, the activity finishes.
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void jsVersionAnswersSavedVersion() {
        // The version stored under versionCtrl is what the script hears back.
        CommonUtil.saveSettingNote(activity, "versionCtrl", Collections.singletonMap("version", "3.1.4"));
        script("android_update_jsversion");
        assertEquals("JavaCallJS: android_update_jsversion|3.1.4", lastLog(ENGINE));
    }

    @Test
    public void customerServiceGetsRoleInfo() {
        script("android_launchCustomerServer_playerInfo");
        // Before sign-in, customer service still launches, with a null uid.
        assertTrue(lastLog(SERVICE).startsWith("launch player{uid=null"));
        signInWithRole();
        engine.callFromScript("quickSDKPay", ORDER); // keeps the saved server id
        script("android_launchCustomerServer_playerInfo");
        // uid and username take the role id and the role name, server is s9, and productCode is
        // the SDK's code.
        String player = "player{uid=r1, username=Hero, roleName=Hero, server=s9, vip=3, productCode=YOUR_PRODUCT_CODE}";
        assertEquals("launch " + player, lastLog(SERVICE));
        script("android_open_playerService");
        assertEquals("showCustomService " + player, lastLog(SERVICE));
        // The player-info message opens the SDK user center, not customer service.
        script("android_open_playerInfo");
        assertEquals("enterUserCenter", lastLog(SDK));
    }

    @Test
    public void keysReachTheScript() {
        int[] keys = {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN};
        String[] messages = {"android_return_key", "android_volume_up", "android_volume_down"};
        for (int i = 0; i < keys.length; i++) {
            // Each key is consumed, so onKeyDown returns true, and it is forwarded to the script
            // as its message.
            assertTrue(activity.onKeyDown(keys[i], new KeyEvent(KeyEvent.ACTION_DOWN, keys[i])));
            assertEquals("JavaCallJS: " + messages[i], lastLog(ENGINE));
        }
    }
}
