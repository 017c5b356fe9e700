/*
 * Drives the AdMob plugin through Bridge as page script would: a banner appears only after init
 * and goes on hideBanner, a rewarded ad loads and is loaded again once shown, and with no active
 * network the load fails, so both rewarded calls answer 0.
 */
package fi.ixvara.dataworm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMobTest
{
    @Test
    public void bannerShowsOnlyAfterInitAndHides()
    {
        Bridge bridge = new Bridge();
        ViewGroup content = bridge.activity.findViewById(android.R.id.content);
        bridge.call("AdMob", "showBanner", "ca-app-pub-1");
        // Before init, showBanner adds nothing, and the content frame keeps its one child.
        assertEquals(1, content.getChildCount());

        bridge.call("AdMob", "init");
        // Init may finish later, so showBanner is retried on every poll until a second child
        // appears.
        bridge.await(() -> {
            bridge.call("AdMob", "showBanner", "ca-app-pub-1");
            return content.getChildCount() == 2;
        });
        // The banner sits first in a LinearLayout added as the frame's second child, and its text
        // Ad shows that loadAd ran.
        AdView adView = (AdView) ((LinearLayout) content.getChildAt(1)).getChildAt(0);
        assertEquals("ca-app-pub-1", adView.getAdUnitId());
        assertEquals("Ad", adView.getText().toString());

        bridge.call("AdMob", "hideBanner");
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void rewardedAdIsEarnedAndLoadedAgain()
    {
        Bridge bridge = new Bridge();
        bridge.call("AdMob", "init");
        bridge.await(() -> {
            // A load call leaves no answer at once, and polling repeats it until hasRewardedAd
            // answers 1.
            assertNull(bridge.answer(bridge.call("AdMob", "loadRewardedAd")));
            return bridge.exec("AdMob", "hasRewardedAd").equals("S01 n1");
        });
        assertEquals("S01 n1", bridge.exec("AdMob", "showRewardedAd"));
        // A shown ad is used up, so answering 1 after the show means a fresh ad was loaded.
        assertEquals("S01 n1", bridge.exec("AdMob", "hasRewardedAd"));
    }

    @Test
    public void rewardedAdFailsToLoadOffline()
    {
        Bridge bridge = new Bridge();
        ConnectivityManager manager = (ConnectivityManager) bridge.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        bridge.call("AdMob", "init");
        bridge.await(() -> {
            bridge.call("AdMob", "loadRewardedAd");
            // The wait watches the AdMob log for load error 2 instead of an answer.
            return ShadowLog.getLogsForTag("AdMob").stream().anyMatch(log -> log.msg.equals("Rewarded ad failed to load: 2"));
        });
        assertEquals("S01 n0", bridge.exec("AdMob", "hasRewardedAd"));
        assertEquals("S01 n0", bridge.exec("AdMob", "showRewardedAd"));
    }
}
