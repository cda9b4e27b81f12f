/*
 * Holds the billing states published on the event bus; ServiceHolder sends CONFIG_REFRESH.
 */
package billing;

public class BillingEvents {

    public enum BillingState {
        CONFIG_REFRESH
    }
}
