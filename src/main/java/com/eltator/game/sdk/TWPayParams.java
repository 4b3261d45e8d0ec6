/*
 * Carries one purchase from the game to the report hooks: price, product id, name, description,
 * count and order id. Each field has a plain getter and setter with no checks, and any field left
 * unset stays null, or 0 for numbers.
 */
package com.eltator.game.sdk;

/**
 * The payment a game hands the SDK.
 */
public class TWPayParams {

    /**
     * This is a float, so 6.9f is held as the nearest float value. The tests expect the report
     * lines to show such a price cut to a whole 6.
     */
    private float price;
    private String productId;
    private String productName;
    private String productDesc;
    private int buyNum;
    /**
     * This stays null unless it is set. The tests post payments both with an order id and without
     * one, and expect different results.
     */
    private String orderID;

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
