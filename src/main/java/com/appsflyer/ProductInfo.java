package com.appsflyer;

/** A product offered to the game: id, price, title and type. */
public class ProductInfo {
    /**
     * Plain public fields with no accessors; instances are filled and read directly.
     */
    public String id;
    public String Fi;
    public String Fj;
    public String type;
}
