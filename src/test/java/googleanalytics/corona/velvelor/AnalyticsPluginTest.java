/*
 * Tests the Google Analytics plug-in through Lua under GameTest, matching the hits and activity
 * reports that are logged under GAv4. Each test inits with a property id and checks the full text
 * of the lines it expects.
 */
package googleanalytics.corona.velvelor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import velvelor.GameTest;

public class AnalyticsPluginTest extends GameTest
{
    private static final String GA = "local ga = require 'googleanalytics.corona.velvelor'\n";

    @Test
    public void hitCarriesTrackerValuesScreenNameAndEvent() throws Exception
    {
        run(GA + "ga.init({ property_id = 'UA-1-1', session_timeout_min = 10, game_name = 'Game', game_version = '2.0' })\n"
                + "ga.set_screen_name('Menu')\n"
                + "ga.log_event('level', 'won', 'first')\n");

        // session_timeout_min 10 is sent as seconds, 10 * 60 = 600; the game name, version and
        // screen name go as an, av and cd ahead of the event's ec, ea and el.
        assertEquals(asList("Dispatching hit: {tid=UA-1-1, exceptionReporting=true, autoActivityTracking=false, advertisingIdCollection=true, "
                + "sessionTimeout=600, sf=100.0, an=Game, av=2.0, cd=Menu, t=event, ec=level, ea=won, el=first}"), log("GAv4", "Dispatching"));
    }

    @Test
    public void startAndStopTrackingReportTheActivity() throws Exception
    {
        run(GA + "ga.init({ property_id = 'UA-1-1' })\nga.start_tracking()\nga.stop_tracking()\n");

        // Both calls are expected to name the running activity class.
        assertEquals(asList("Activity started: com.ansca.corona.CoronaActivity", "Activity stopped: com.ansca.corona.CoronaActivity"), log("GAv4", "Activity"));
    }

    @Test
    public void missingValuesAreLeftUnsetOrSentEmpty() throws Exception
    {
        run(GA + "ga.init({ property_id = 'UA-1-1' })\nga.log_event('level')\n");

        // With no timeout given it is 900; no name, version or screen is sent, and the missing
        // action and label go as empty values.
        assertEquals(asList("Dispatching hit: {tid=UA-1-1, exceptionReporting=true, autoActivityTracking=false, advertisingIdCollection=true, "
                + "sessionTimeout=900, sf=100.0, t=event, ec=level, ea=, el=}"), log("GAv4", "Dispatching"));
    }
}
