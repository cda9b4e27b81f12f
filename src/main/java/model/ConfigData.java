/*
 * Config payload holding the purchase list; each item has an id, an order id and an expiry in
 * seconds.
 */
package model;

import java.util.List;

public class ConfigData {

    public List<PurchaseItem> purchases;

    public static class PurchaseItem {
        public String id;
        public String orderId;
        public long expireSeconds;
    }
}
