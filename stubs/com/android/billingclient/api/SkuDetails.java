// Stand-in for Google Play Billing's product details, a billing service that is not rebuilt here: read from the
// store's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException
    {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getSku()
    {
        return json.optString("productId");
    }

    public String getPrice()
    {
        return json.optString("price");
    }

    public String getTitle()
    {
        return json.optString("title");
    }

    public String getDescription()
    {
        return json.optString("description");
    }

    public String getOriginalJson()
    {
        return originalJson;
    }
}
