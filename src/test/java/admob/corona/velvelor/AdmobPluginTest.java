/*
 * Tests the AdMob plug-in through Lua: each test writes a main.lua that requires the module and
 * calls it, runs it in CoronaActivity by way of GameTest.run, and checks what the game printed to
 * the Corona log, the ad requests logged under Ads, the views placed in the activity's content,
 * and the toasts shown. Ad requests are answered later on the main looper, and the answers reach
 * Lua only then, so tests that check events call idle() first.
 */
package admob.corona.velvelor;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import velvelor.GameTest;

public class AdmobPluginTest extends GameTest
{
    /**
     * Single-quoted so that it splices into the Lua source as a string literal; its
     * ca-app-pub-digits/digits form is what AdRequest serves an ad for.
     */
    private static final String UNIT = "'ca-app-pub-1234567890123456/1234567890'";
    // The plug-in, with a listener that prints each event and whether the interstitial is loaded
    private static final String ADMOB = "local admob = require 'admob.corona.velvelor'\n"
            + "local function listener(e)\n"
            + "    print('event ' .. e.type .. ' ' .. e.phase .. ' ' .. e.response .. tostring(admob.is_loaded_i()))\n"
            + "end\n";

    /**
     * The activity's content view, where the plug-in is expected to place the banner.
     */
    private static ViewGroup content(CoronaActivity activity)
    {
        return activity.findViewById(android.R.id.content);
    }

    // The banner's wrapper layout, the first view placed in the content
    private static ViewGroup wrapper(CoronaActivity activity)
    {
        return (ViewGroup) content(activity).getChildAt(0);
    }

    @Test
    public void initFlagsReachEveryAdRequest() throws Exception
    {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The expected test-device id is the MD5 of the ANDROID_ID as 32 uppercase hex digits;
        // signum 1 keeps the BigInteger non-negative, and %032X restores leading zeros that the
        // number would drop.
        String deviceId = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("device-1".getBytes())));

        // Both the interstitial load and the banner show send a request, so each check below
        // expects two lines.
        run(ADMOB + "admob.init(listener, { test_mode = true, child_directed = true })\n"
                + "admob.load_i(" + UNIT + ")\n"
                + "admob.show_b(" + UNIT + ", 'banner', 'left', 'top')\n");

        assertEquals(2, log("Corona", "Set test mode to TRUE. deviceId=" + deviceId).size());
        assertEquals(2, log("Ads", "Ad request").size());
        for (String request : log("Ads", "Ad request"))
        {
            // AdRequest logs the test devices as a List, so one id prints as "[id]", followed by
            // the child-directed flag.
            assertTrue(request, request.endsWith("testDevices=[" + deviceId + "] childDirected=true"));
        }
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception
    {
        // The listener shows the interstitial as soon as it is loaded, so a single idle covers
        // load, show and close.
        run(ADMOB + "admob.init(function(e)\n"
                + "    listener(e)\n"
                + "    if e.phase == 'loaded' then admob.show_i() end\n"
                + "end)\n"
                + "admob.load_i(" + UNIT + ")\n");
        // Runs the server's answer and then the open and close that show() posts.
        idle();

        // With an empty response, "event " .. type .. " " .. phase .. " " .. "" .. "true" gives
        // "event interstitial loaded true"; show() clears the loaded flag before opening, so the
        // later events print false.
        assertEquals(asList("event interstitial loaded true", "event interstitial shown false", "event interstitial closed false"), log("Corona", "event"));
    }

    /**
     * xhdpi has density 2, so LARGE_BANNER's 100 dp is 100 * 2 + 0.5, truncated to 200 px.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerIsPlacedMeasuredAndHidden() throws Exception
    {
        CoronaActivity activity = run(ADMOB + "admob.init(function(e)\n"
                + "    listener(e)\n"
                + "    print('height ' .. admob.get_banner_height())\n"
                + "    admob.hide_b()\n"
                + "    print('height ' .. admob.get_banner_height())\n"
                + "end)\n"
                + "admob.show_b(" + UNIT + ", 'large_banner', 'left', 'bottom')\n");

        ViewGroup wrapper = wrapper(activity);
        // 'left' and 'bottom' are expected to become the wrapper's gravity.
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((FrameLayout.LayoutParams) wrapper.getLayoutParams()).gravity);
        assertSame(AdSize.LARGE_BANNER, ((AdView) wrapper.getChildAt(0)).getAdSize());

        idle();
        // is_loaded_i reports the interstitial, which was never loaded here, so the banner event
        // prints false.
        assertEquals(asList("event banner loaded false"), log("Corona", "event"));
        assertEquals(asList("height 200", "height 0"), log("Corona", "height"));
        // After hide_b the wrapper is expected to be gone from the content.
        assertEquals(0, content(activity).getChildCount());
    }

    @Test
    public void deviceTypeIsPhoneOnANormalScreen() throws Exception
    {
        // With no qualifiers the screen is of normal size.
        run(ADMOB + "admob.init(listener)\nprint('device ' .. admob.get_device_type())\n");

        assertEquals(asList("device phone"), log("Corona", "device"));
    }

    @Test
    @Config(qualifiers = "large-xhdpi")
    public void deviceTypeIsTabletOnALargeScreen() throws Exception
    {
        run(ADMOB + "admob.init(listener)\nprint('device ' .. admob.get_device_type() .. ' ' .. admob.get_display_density())\n");

        // large-xhdpi is expected to give tablet, with xhdpi's scale of 2.
        assertEquals(asList("device tablet 2"), log("Corona", "device"));
    }

    @Test
    public void suspendHoldsTheBannerAndExitSilencesIt() throws Exception
    {
        CoronaActivity activity = run(ADMOB + "admob.init(listener)\nadmob.show_b(" + UNIT + ", 'banner', 'left', 'top')\n");
        AdView banner = (AdView) wrapper(activity).getChildAt(0);

        // The pause comes before any idle, so the request's answer falls due while the game is
        // suspended; the test expects it held, with no event, until resume.
        app.pause();
        idle();
        assertEquals(0, log("Corona", "event").size());
        app.resume();
        idle();
        assertEquals(asList("event banner loaded false"), log("Corona", "event"));

        // Earlier toasts may have been shown by the debug log, so only the count after exit is
        // compared.
        int toasts = ShadowToast.shownToastCount();
        app.pause().stop().destroy();
        // After exit the banner should give no callback, and the runtime's task dispatcher drops
        // tasks once the runtime is gone.
        banner.performClick();
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, log("Corona", "event").size());
    }

    @Test
    public void interstitialErrors() throws Exception
    {
        // pcall catches the Java exception and print joins its values with tabs, giving "blank",
        // false and the message; 'ca-app-pub-123' lacks the slash and second number, so its
        // request is answered as invalid.
        run(ADMOB + "admob.init(listener)\n"
                + "print('blank', pcall(admob.load_i, ''))\n"
                + "admob.load_i('ca-app-pub-123')\n");
        idle();

        assertEquals(asList("blank\tfalse\tjava.security.InvalidParameterException: Interstitial Unit ID is blank!"), log("Corona", "blank"));
        // The error's response is joined to the loaded flag with no space between them.
        assertEquals(asList("event interstitial error The ad request was invalid; for instance, the ad unit ID was incorrect.false"), log("Corona", "event"));
    }

    @Test
    public void unknownBannerTypeAndPositionsFallBackAndASecondShowReplacesTheFirst() throws Exception
    {
        // 'huge', 'middle' and 'centre' are all unknown; the second show is expected to replace
        // the first banner, not add another.
        CoronaActivity activity = run(ADMOB + "admob.init(listener)\n"
                + "admob.show_b(" + UNIT + ", 'huge', 'middle', 'centre')\n"
                + "admob.show_b(" + UNIT + ", 'huge', 'middle', 'centre')\n");

        assertEquals(1, content(activity).getChildCount());
        ViewGroup wrapper = wrapper(activity);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) wrapper.getLayoutParams()).gravity);
        assertSame(AdSize.SMART_BANNER, ((AdView) wrapper.getChildAt(0)).getAdSize());
    }

    @Test
    public void tapOnBannerShowsAndExits() throws Exception
    {
        CoronaActivity activity = run(ADMOB + "admob.init(listener)\nadmob.show_b(" + UNIT + ", 'banner', 'left', 'top')\n");
        // A tap does nothing until the banner has loaded, so the answer must be delivered first.
        idle();

        wrapper(activity).getChildAt(0).performClick();
        idle();

        // A tap on a loaded AdView calls onAdOpened then onAdLeftApplication, expected in Lua as
        // shown and then exiting.
        assertEquals(asList("event banner loaded false", "event banner shown false", "event banner exiting false"), log("Corona", "event"));
    }

    @Test
    public void debugLogOffSilencesLogLinesAndToasts() throws Exception
    {
        run(ADMOB + "admob.init(listener, { debug_log = false })\nadmob.load_i(" + UNIT + ")\n");
        idle();

        // The empty prefix matches every Corona line, so the event must be the only line logged.
        assertEquals(asList("event interstitial loaded true"), log("Corona", ""));
        assertNull(ShadowToast.getLatestToast());
    }
}
