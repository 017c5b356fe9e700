// Stand-in for Google Play Billing's purchase, a billing service that is not rebuilt here: a paid purchase,
// not yet acknowledged.
package com.android.billingclient.api;

public class Purchase
{
    public static class PurchaseState
    {
        public static final int PURCHASED = 1;
    }

    private final String purchaseToken;

    Purchase(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState()
    {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged()
    {
        // Always false here, even once acknowledged, unlike the library.
        return false;
    }

    public String getPurchaseToken()
    {
        return purchaseToken;
    }
}
