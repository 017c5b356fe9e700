// Stand-in for Google Play Billing, a billing service that is not rebuilt here: a small store catalogue, and
// purchase flows that end unpaid, unless a test has called payNextPurchase(). What is owned is kept in the
// stand-in's own SharedPreferences file.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public class BillingClient
{
    public static class BillingResponseCode
    {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType
    {
        public static final String INAPP = "inapp";
    }

    public static class Builder
    {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context)
        {
            this.context = context;
        }

        /**
         * This is ignored here, and build does not fail when it was never called, unlike the
         * library.
         */
        public Builder enablePendingPurchases()
        {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            this.listener = listener;
            return this;
        }

        public BillingClient build()
        {
            return new BillingClient(context, listener);
        }
    }

    private static final String[] CATALOGUE = {
        "{\"productId\":\"remove_ads\",\"type\":\"inapp\",\"price\":\"€2.99\",\"title\":\"Remove ads\",\"description\":\"No more banners\"}",
        "{\"productId\":\"extra_lives\",\"type\":\"inapp\",\"price\":\"€0.99\",\"title\":\"Extra lives\",\"description\":\"Five more lives\"}",
        "{\"productId\":\"golden_worm\",\"type\":\"inapp\",\"price\":\"€1.99\",\"title\":\"Golden worm\",\"description\":\"A shining worm\"}"
    };

    private static boolean payNext = false;

    private final SharedPreferences owned;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener)
    {
        this.owned = context.getApplicationContext().getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder(context);
    }

    /** For tests alone: the next purchase flow is paid. */
    public static void payNextPurchase()
    {
        payNext = true;
    }

    public void startConnection(BillingClientStateListener listener)
    {
        // Answers OK at once on the calling thread, whereas the library connects to the Play
        // service first and answers later.
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    private static SkuDetails find(String sku)
    {
        for (String json : CATALOGUE)
        {
            try
            {
                SkuDetails details = new SkuDetails(json);
                if (details.getSku().equals(sku))
                    return details;
            }
            catch (JSONException e)
            {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener)
    {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus)
        {
            SkuDetails details = find(sku);
            if (details != null)
                found.add(details);
        }
        // Answers before returning, unlike the library's asynchronous query.
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        final String sku = params.skuDetails.getSku();
        final boolean paid = payNext;
        payNext = false;
        // Unlike the library, no purchase screen opens. The outcome is posted to the main looper
        // and decided by catalogue, ownership and payNext.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (find(sku) == null)
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE), null);
                else if (owned.contains(sku))
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                else if (!paid)
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                else
                {
                    String token = UUID.randomUUID().toString();
                    owned.edit().putString(sku, token).putBoolean(token, false).apply();
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                            Collections.singletonList(new Purchase(token)));
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Acknowledges synchronously, while the library answers later.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener)
    {
        if (owned.contains(params.purchaseToken))
        {
            owned.edit().putBoolean(params.purchaseToken, true).apply();
            listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
        }
        else
            listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
    }
}
