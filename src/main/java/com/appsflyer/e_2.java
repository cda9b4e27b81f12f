package com.appsflyer;

/** An active purchase: product id and the time it expires. */
public class e_2 {
    public String id;
    /**
     * Both stay null and 0 until set.
     */
    public long expireTime;
}
