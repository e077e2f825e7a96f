/*
 * Holds one six-character token of lowercase letters and digits for each tracked event: install,
 * activation, registration, login, the purchase steps, retention on days 2 to 90, tutorial, level,
 * credits, launch, the page visit, and the start and end of loading. Other code reads these fields
 * by name and passes the value on as the event identifier.
 */
package com.bratenex.tok;

public class AdjustEventString {

     /**
      * No field here is final, so any code can reassign a token at run time, and every later read
      * of that field returns the new value.
      */
     public static String AppInstall="41hjvj";   //App安装
    public static  String ActivatedApp="u8bmav";//点击广告进入游戏时所触发的事件真实注册.
    public static  String CompletedRegistration="lnxrzk";//关于玩家自愿输入的注册信息的分析，如(E-mail、手机、名字、注册方式等)

    public static  String Login="ig2tqz";      //MMP登入接口

    public static  String CancelPurchase="f1u93g";      //取消支付

    public static  String Purchased="4rzrzp";      //支付成功返回

    public static  String InitiatedCheckout ="w0aua7";      //支付开始

    public static  String AddedtoCart="cyc16j";      //调用MMP请求支付

    public static  String InAppPurchase="t46c1j";      //事件:Egret请求Android调用第三方支付

    public static  String Day2Retention="53zdma";      //第二天留存

    public static  String Day7Retention="az2u1h";      //第七天留存

    public static  String Day14Retention="5exqyw";      //第十四天留存

    public static  String Day30Retention="xadcm6";      //第三十天留存

    public static  String Day60Retention="lg0kji";      //第六十天留存

    public static  String Day90Retention="7ljq44";      //第九十天留存

    public static  String CompletedTutorial="plaoyv";   //完成第一次登入

    public static  String AchievedLevel="cd3l1m";   //起登入本地app

    public static  String SpentCredits="5f6srt";   //点击公告关注FB后触发

    public static  String Applaunch="ic92y9";   //玩家的使用频率分析及付费用户转化率等

    public static   String VisitFBPage="8yqa1q";

    public static  String  StartLoading="khkdvh";

    public static  String   EndLoading="tnwofj";

}
