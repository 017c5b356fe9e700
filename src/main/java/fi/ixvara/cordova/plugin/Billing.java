/*
 * Connects JavaScript to the Play Billing library for one-time in-app products. init builds a
 * BillingClient with this plugin as its purchase listener, connects, and answers with details of
 * the requested product ids, including each product's raw JSON. purchase launches the billing flow
 * from that raw JSON and stores the callback in purchaseCallbackContext. The outcome arrives later
 * in onPurchasesUpdated, which answers that callback and acknowledges newly bought items. purchase
 * therefore relies on init having created billingClient first.
 */
package fi.ixvara.cordova.plugin;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Billing extends CordovaPlugin implements PurchasesUpdatedListener {
    private boolean isConnected = false;
    private BillingClient billingClient;
    /**
     * Callback of the pending purchase, answered from onPurchasesUpdated; each purchase call
     * overwrites it.
     */
    private CallbackContext purchaseCallbackContext;

    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException
    {
        if (action.equals("init"))
        {
            // The client is created once, and an init after that returns true without ever
            // answering its callback.
            if (billingClient == null)
            {
                // Building the client and starting the connection run on the thread pool, off the
                // thread that called execute.
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Billing.this.init(args, callbackContext);
                    }
                });
            }

            return true;
        }
        else if (action.equals("purchase"))
        {
            purchaseCallbackContext = callbackContext;

            Log.i("Billing", "Call launchBillingFlow with sku "+args.getString(0));
            // args[0] must be a product's original JSON as returned in init's json field. The
            // SkuDetails constructor parses it and throws JSONException on bad input, which
            // propagates out of execute.
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(new SkuDetails(args.getString(0)))
                    .build();

            // The returned code is only logged; success or failure reaches JavaScript through
            // onPurchasesUpdated.
            BillingResult result = billingClient.launchBillingFlow(cordova.getActivity(), flowParams);

            Log.i("Billing", "launchBillingFlow returned with code "+result.getResponseCode());

            return true;
        }

        return false;
    }

    void init(final JSONArray args, final CallbackContext callbackContext)
    {
        // The library requires enablePendingPurchases before build, and setListener(this) routes
        // purchase results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(cordova.getActivity())
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Product details are queried only on an OK setup. Any other code sends the init
                // callback an error naming that code.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
                {
                    Log.i("Billing", "BillingClient init finished succesfully");
                    isConnected = true;

                    List<String> skus = new ArrayList<>();
                    for (int i=0; i < args.length(); i++)
                    {
                        try
                        {
                            // Each argument is a product id, and an entry that cannot be read as a
                            // string sends an error to the init callback.
                            skus.add(args.getString(i));
                        }
                        catch(JSONException e)
                        {
                            callbackContext.error(e.toString());
                        }
                    }

                    SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                    // Every id is queried as a one-time in-app product, not a subscription.
                    builder.setSkusList(skus).setType(BillingClient.SkuType.INAPP);

                    Log.i("Billing", "Requesting Sku list: "+skus.toString());

                    billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuList) {

                            Log.i("Billing", "Received Sku details: "+skuList.toString());

                            JSONArray jsonSkus = new JSONArray();

                            // Each product becomes an object with id, price, title, description
                            // and json; the json string is what purchase later expects as its
                            // argument.
                            for (SkuDetails sd:skuList)
                            {
                                JSONObject jSku = new JSONObject();
                                try {
                                    jSku.put("id", sd.getSku());
                                    jSku.put("price", sd.getPrice());
                                    jSku.put("title", sd.getTitle());
                                    jSku.put("description", sd.getDescription());
                                    jSku.put("json", sd.getOriginalJson());
                                    jsonSkus.put(jSku);
                                }
                                catch(JSONException e)
                                {
                                    callbackContext.error(e.toString());
                                }
                            }

                            callbackContext.success(jsonSkus);
                        }
                    });
                }
                else
                {
                    Log.e("Billing", billingResult.getDebugMessage());
                    callbackContext.error("Fetching SKUs failed with error code "+billingResult.getResponseCode());
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                isConnected = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        Purchase purchase = null;

        // Only the first purchase in the list is acted on; extra ones just produce this warning.
        if (purchases != null && purchases.size() > 1)
        {
            Log.w("Billing", "Multiple purchases received, don't know what to do with them!");
        }

        // An already owned item counts as success, so buying an owned product still answers the
        // JavaScript call positively.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            this.purchaseCallbackContext.success("Purchase successful (Already owned)");
        }
        else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK && purchases != null)
        {
            purchase = purchases.get(0);

            // A purchase in any other state, such as pending, sends no answer and leaves the
            // callback stored.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                // Success is reported before acknowledgement, and the callback is cleared once
                // answered.
                this.purchaseCallbackContext.success("Purchase successful");
                this.purchaseCallbackContext = null;

                // Play refunds purchases that stay unacknowledged, and acknowledgement errors are
                // only logged because JavaScript has already been told of success.
                if (!purchase.isAcknowledged())
                {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
                    {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                        {
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                                Log.e("Billing", billingResult.getDebugMessage());
                        }
                    });
                }
            }
        }
        else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.USER_CANCELED)
        {
            this.purchaseCallbackContext.error("User cancelled");
            this.purchaseCallbackContext = null;
        }
        else
        {
            Log.e("Billing", billingResult.getDebugMessage());
            // Any response code not handled above reaches JavaScript as an error carrying that
            // numeric code.
            this.purchaseCallbackContext.error("Purchase failed with error code "+billingResult.getResponseCode());
            this.purchaseCallbackContext = null;
        }
    }
}
