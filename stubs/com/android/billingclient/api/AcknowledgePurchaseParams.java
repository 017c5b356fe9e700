// Stand-in for Google Play Billing's acknowledgement parameters, a billing service that is not rebuilt here.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams
{
    public static class Builder
    {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken)
        {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build()
        {
            // Skips the library's check that a token is set.
            return params;
        }
    }

    String purchaseToken;

    public static Builder newBuilder()
    {
        return new Builder();
    }
}
