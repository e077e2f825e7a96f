/*
 * Lists custom event names, each starting with fb_mobile_, for login, cancelled and completed
 * purchase, retention from day 2 to day 90, visiting the page, and the start and end of loading.
 */
package com.bratenex.tok;

public class FacebookCustomEvent {


    public static String  EVENT_NAME_LOGIN =  "fb_mobile_custom_login";

    public static  String EVENT_NAME_CANCELPURCHASE = "fb_mobile_cancelpurchase";
    //支付成功返回值    PURCHASE_TYPENUM（商品类型）| PURCHASE_BILL(商品实际价格) |
    public static  String  EVENT_NAME_PURCHASEBILL =  "fb_mobile_purchasebill";


    /**
     * The six retention names differ only in their day count and match the Day2 to Day90 tokens in
     * AdjustEventString one for one.
     */
    public static  String EVENT_NAME_DAY2RETENTION = "fb_mobile_day2retention";
    public static  String EVENT_NAME_DAY7RETENTION = "fb_mobile_day7retention";
    public static  String EVENT_NAME_DAY14RETENTION = "fb_mobile_day14retention";
    public static  String EVENT_NAME_DAY30RETENTION = "fb_mobile_day30retention";
    public static  String EVENT_NAME_DAY60RETENTION = "fb_mobile_day60retention";
    public static  String EVENT_NAME_DAY90RETENTION = "fb_mobile_day90retention";
    public static  String EVENT_NAME_TOFBPAGE =  "fb_mobile_tofbpage";

    public static  String EVENT_NAME_STARTLOADING = "fb_mobile_custom_startloading";
    public static  String  EVENT_NAME_ENDLOADING = "fb_mobile_custom_endloading";

}
