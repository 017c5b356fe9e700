// Stand-in for Google Play Billing's result, a billing service that is not rebuilt here.
package com.android.billingclient.api;

public class BillingResult
{
    private final int responseCode;

    BillingResult(int responseCode)
    {
        this.responseCode = responseCode;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public String getDebugMessage()
    {
        // Built here; the library's message comes from the service.
        return "Billing response code " + responseCode;
    }
}
