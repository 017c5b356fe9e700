// Stand-in for Google Play Billing's product query, a billing service that is not rebuilt here.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
    public static class Builder
    {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus)
        {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type)
        {
            // The type is dropped here, while the library queries by it.
            return this;
        }

        public SkuDetailsParams build()
        {
            return params;
        }
    }

    List<String> skus;

    public static Builder newBuilder()
    {
        return new Builder();
    }
}
