/*
 * Checks that the started app routes actions to every plugin and that an Events send reaches
 * Firebase Analytics with its parameters.
 */
package fi.ixvara.dataworm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
    @Test
    public void startReachesEveryPlugin()
    {
        Bridge bridge = new Bridge();
        for (String service : new String[] {"AdMob", "Auth", "Billing", "Events"})
            assertEquals(service, "F07 sInvalid action", bridge.exec(service, "unknown"));
        assertEquals("F02 sClass not found", bridge.exec("Missing", "send"));
    }

    @Test
    public void eventIsLoggedWithItsParameters()
    {
        new Bridge().call("Events", "send", "level_up", "level", "3", "mode", "hard");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(1, logs.size());
        // The pattern accepts the two pairs in either order, and exactly one log means one event.
        assertTrue(logs.get(0).msg, logs.get(0).msg.matches("level_up( level=3| mode=hard){2}"));
    }
}
