package com.appsflyer;

/** A product offered to the game: id, price, title and type. */
public class h_2 {
    public String id;
    public String Fi;
    public String Fj;
    public String type;
}
