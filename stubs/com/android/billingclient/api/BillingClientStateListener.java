/*
 * Stand-in for the store's billing library (Google Play Billing): the connection's state.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
