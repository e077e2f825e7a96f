/*
 * Stand-in for the QuickSDK's order bean (see QuickGameManager): holds what the app sets.
 */
package com.quickgame.android.sdk.bean;

public class QGOrderInfo {
    private String orderSubject;
    private String productOrderId;
    private double amount;
    private String goodsId;
    private String callbackURL;
    private String extrasParams;

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    @Override
    public String toString() {
        return "order{subject=" + orderSubject + ", productOrderId=" + productOrderId + ", amount=" + amount
                + ", goodsId=" + goodsId + ", callbackURL=" + callbackURL + ", extras=" + extrasParams + "}";
    }
}
