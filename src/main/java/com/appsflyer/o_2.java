package com.appsflyer;

/** A completed order: product id and order id. */
public class o_2 {
    /**
     * Both fields are public, unset until assigned, and never checked here.
     */
    public String id;
    public String orderId;
}
