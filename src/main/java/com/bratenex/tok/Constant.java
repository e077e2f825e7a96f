/*
 * Defines the string keys that name the actions and callbacks around login, payment, logout,
 * opening web, profile and customer-service screens, version updates, the back key, volume keys,
 * copying text, saving player info and manual sign-out. Each value spells out its own field name
 * exactly, so a key read from a message can be matched to its field by the same text.
 */
package com.bratenex.tok;

public class Constant {
    /**
     * These fields are static but not final, so any key can be reassigned at run time, and a
     * reassigned key no longer equals its field name.
     */
    public static  String quick_login_success = "quick_login_success";
    public static  String quick_pay_success = "quick_pay_success";
    public static  String quick_pay_failed = "quick_pay_failed";
    public static  String egret_exit = "egret_exit";       //egret游戏退出
    public static  String facebook_logout = "facebook_logout";    //facebook退出
    public static  String facebook_login_suc = "facebook_login_suc";

    public static  String login_exit = "login_exit";    //SDK登录界面点击返回键执行的方法
    public static  String login_view = "login_view";

    /**
     * The keys from here on keep the android_ prefix inside their values as well, so any
     * comparison must include the prefix.
     */
    public static  String android_open_webSite = "android_open_webSite";

    public static  String android_open_playerInfo = "android_open_playerInfo";  //打开个人信息界面

    public static  String android_update_playerInfo = "android_update_playerInfo";

    public static  String android_update_jsversion = "android_update_jsversion";

    public static  String android_update_newversion = "android_update_newversion";

    public static  String android_open_playerService = "android_open_playerService";//在线客服界面

    /**
     * This key shares its note with android_open_playerService but has a different value, so the
     * two keys stay distinct even though both are described as the online customer service screen.
     */
    public static  String android_launchCustomerServer_playerInfo = "android_launchCustomerServer_playerInfo";//在线客服界面

    public static  String android_return_key = "android_return_key";

    public static  String android_call_sdk_login = "android_call_sdk_login";

    public static  String facebook_login = "facebook_login";

    public static  String android_force_openShop = "android_force_openShop";//强转打开支付界面
    public static  String android_return = "android_return";//强转回到主界面



    public static  String  android_volume_down = "android_volume_down";

    public static  String  android_volume_up = "android_volume_up";

    public static  String  android_copy_text = "android_copy_text";
    public static  String  android_save_playerInfo = "android_save_playerInfo";

    public  static  String  android_signOut_byHand = "android_signOut_byHand";
}
