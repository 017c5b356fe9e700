// Stand-in for Google Mobile Ads' rewarded ad, an ad service that is not rebuilt here: it loads when the device
// has an active network, and a loaded ad shows once, earning its reward at once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd
{
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private static final int ERROR_CODE_NOT_READY = 3;

    private final Context context;
    private boolean loaded = false;

    /**
     * The ad unit id is ignored here.
     */
    public RewardedAd(Context context, String adUnitId)
    {
        this.context = context;
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // The library loads in the background, but here the callback runs before loadAd returns.
        loaded = networkInfo != null && networkInfo.isConnected();
        if (loaded)
            callback.onRewardedAdLoaded();
        else
            callback.onRewardedAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
    }

    public void show(Activity activity, RewardedAdCallback callback)
    {
        if (!loaded)
        {
            callback.onRewardedAdFailedToShow(ERROR_CODE_NOT_READY);
            return;
        }
        loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem());
        callback.onRewardedAdClosed();
    }
}
