// Stand-in for Google Play Billing's listener, a billing service that is not rebuilt here.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener
{
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
