/*
 * Bridges JavaScript calls to the Mobile Ads SDK for a bottom banner and a single rewarded ad.
 * execute dispatches each action and posts view and ad work to the UI thread. init runs SDK
 * initialization on the Cordova thread pool and sets initDone only when the SDK reports
 * completion, and until then banner and rewarded-ad requests are silently dropped. The rewarded ad
 * lives in rewardedAd with a separate loaded flag. After each showing, or a failure to show, those
 * fields are reset and the next ad is requested at once.
 */
package fi.ixvara.cordova.plugin;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AdMob extends CordovaPlugin
{
    /**
     * Set only from the SDK's completion listener; showBanner, hideBanner and loadRewardedAd do
     * nothing until it is true.
     */
    private boolean initDone = false;
    /**
     * The wrapper layout currently attached beside the web view, or null when no banner is shown;
     * hideBanner uses it to detach the old banner.
     */
    private LinearLayout currentBannerViewLayout;
    /**
     * True only after the current rewardedAd reported a successful load, because rewardedAd is
     * non-null as soon as a load starts.
     */
    private boolean rewardedAdIsLoaded = false;
    private RewardedAd rewardedAd;
    /**
     * Set while an ad is showing and read when it closes, so the close callback can tell
     * JavaScript whether the reward was granted.
     */
    private boolean hasEarnedReward = false;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException
    {
        // Every recognised action returns true so Cordova treats it as handled, but only
        // hasRewardedAd and showRewardedAd ever answer through callbackContext.
        if (action.equals("init"))
        {
            this.init();
            return true;
        }
        else if (action.equals("showBanner"))
        {
            // Returning true with no callback means a banner request made before initialization
            // finishes is dropped, not queued.
            if (!initDone)
                return true;

            final String adUnitId = args.getString(0);
            // Views can only be created and attached on the UI thread, so the banner work is
            // posted there.
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AdMob.this.showBanner(adUnitId);
                }
            });
            return true;
        }
        else if (action.equals("hideBanner"))
        {
            if (!initDone)
                return true;

            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AdMob.this.hideBanner();
                }
            });
            return true;
        }
        else if (action.equals("loadRewardedAd"))
        {
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AdMob.this.loadRewardedAd();
                }
            });
            return true;
        }
        else if (action.equals("hasRewardedAd"))
        {
            // Answers 1 only when an ad object exists and its load succeeded. It answers 0 while a
            // load is pending, after a failed load, or when no load was started.
            callbackContext.success(rewardedAd != null && rewardedAdIsLoaded ? 1 : 0);
            return true;
        }
        else if (action.equals("showRewardedAd"))
        {
            // The callback is answered later from the ad's close or fail-to-show listener, so the
            // JavaScript side waits until the ad is dismissed.
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AdMob.this.showRewardedAd(callbackContext);
                }
            });
            return true;
        }

        return false;
    }

    private void init()
    {
        // Initialization runs off the UI thread, and calls arriving before its listener fires are
        // ignored by the initDone checks.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(webView.getContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        initDone = true;
                    }
                });
            }
        });
    }


    private void loadRewardedAd()
    {
        // Together these guards mean a call before init does nothing, and so does a call while an
        // ad is already loading or loaded, so at most one request is in flight.
        if (!initDone)
            return;

        if (rewardedAd != null)
            return;

        rewardedAd = new RewardedAd(cordova.getActivity(), "ca-app-pub-0000000000000000/0000000000");
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                Log.i("AdMob", "Rewarded ad loaded");
                rewardedAdIsLoaded = true;
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Log.i("AdMob", "Rewarded ad failed to load: "+errorCode);
                // Clearing the reference lets the next loadRewardedAd start a fresh request and
                // makes hasRewardedAd report 0.
                rewardedAd = null;
            }
        };

        Log.i("AdMob", "Load rewarded ad");
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }


    private void showRewardedAd(final CallbackContext callbackContext)
    {
        // With no ad object the caller gets 0 at once, the same value as a showing that earned no
        // reward.
        if (rewardedAd == null)
        {
            callbackContext.success(0);
            return;
        }
        RewardedAdCallback adCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                Log.i("AdMob", "Ad opened");
            }

            @Override
            public void onRewardedAdClosed() {
                Log.i("AdMob", "Ad closed");
                // Sends 1 if onUserEarnedReward fired during this showing, else 0. It then resets
                // every rewarded field so the reload below passes loadRewardedAd's null check.
                callbackContext.success(hasEarnedReward ? 1 : 0);
                hasEarnedReward = false;
                rewardedAd = null;
                rewardedAdIsLoaded = false;

                // Immediately load the next ad.
                loadRewardedAd();
            }

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                Log.i("AdMob", "User earned reward");
                hasEarnedReward = true;
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                Log.i("AdMob", "Ad failed to show: "+ errorCode);

                // A failed showing is reported as 0, like closing without a reward, followed by
                // the same reset and reload.
                callbackContext.success(0);
                hasEarnedReward = false;
                rewardedAd = null;
                rewardedAdIsLoaded = false;

                // Immediately load the next ad.
                loadRewardedAd();
            }
        };
        rewardedAd.show(cordova.getActivity(), adCallback);
    }

    private void showBanner(final String adUnitId)
    {
        // Removing any earlier banner first keeps at most one banner layout attached.
        hideBanner();
        LinearLayout layout = new LinearLayout(webView.getContext());
        layout.setGravity(Gravity.BOTTOM);
        layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        AdView adView = new AdView(webView.getContext());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

        // The layout is added to the web view's parent, so the banner sits as a sibling of the web
        // view, not inside it.
        ViewGroup parent = (ViewGroup)webView.getView().getParent();
        parent.addView(layout);

        // The parent assigns layout params in addView, so the 10 pixel bottom margin can only be
        // set after attaching.
        ViewGroup.MarginLayoutParams layoutMargins = (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
        layoutMargins.setMargins(0, 0, 0, 10);
        currentBannerViewLayout = layout;
    }

    private void hideBanner()
    {
        if (currentBannerViewLayout != null)
        {
            // Detaching the layout removes the AdView with it, and clearing the field makes a
            // second hideBanner a no-op.
            ViewGroup parent = (ViewGroup)currentBannerViewLayout.getParent();
            parent.removeView(currentBannerViewLayout);
            currentBannerViewLayout = null;
        }
    }
}
