/*
 * Runs the Billing plugin's init and purchase against the BillingClient catalogue. There, a
 * purchase flow ends cancelled unless payNextPurchase was called, and a bought product stays
 * owned.
 */
package fi.ixvara.dataworm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
    @Test
    public void initAnswersTheStoresProductsAndPurchaseEndsAsTheStoreSays() throws Exception
    {
        Bridge bridge = new Bridge();
        // not_in_store isn't in the catalogue, so only two products come back, in the order asked.
        String answer = bridge.exec("Billing", "init", "golden_worm", "not_in_store", "remove_ads");
        assertTrue(answer, answer.startsWith("S01 "));
        JSONArray products = new JSONArray(answer.substring(4));
        assertEquals(2, products.length());
        JSONObject product = products.getJSONObject(0);
        assertEquals("golden_worm", product.getString("id"));
        assertEquals("Golden worm", product.getString("title"));
        assertEquals("A shining worm", product.getString("description"));
        assertEquals("€1.99", product.getString("price"));
        assertEquals("remove_ads", products.getJSONObject(1).getString("id"));
        String json = product.getString("json");

        // Without payNextPurchase, the flow ends as a user cancel.
        assertEquals("F09 sUser cancelled", bridge.exec("Billing", "purchase", json));

        BillingClient.payNextPurchase();
        assertEquals("S01 sPurchase successful", bridge.exec("Billing", "purchase", json));
        // The stored acknowledged flag is true, so the plugin acknowledged the purchase.
        assertTrue(bridge.activity.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE).getAll().containsValue(true));
        // Buying again ends as already owned, which still answers success.
        assertEquals("S01 sPurchase successful (Already owned)", bridge.exec("Billing", "purchase", json));

        // An id outside the catalogue ends with ITEM_UNAVAILABLE, code 4.
        assertEquals("F09 sPurchase failed with error code 4", bridge.exec("Billing", "purchase", "{\"productId\":\"not_in_store\"}"));
    }
}
