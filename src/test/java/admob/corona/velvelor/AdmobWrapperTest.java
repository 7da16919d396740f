/*
 * Tests AdmobWrapper from Java in a plain Activity, without the Lua runtime. One test gives the
 * wrapper its own layout and toasting listeners and follows a banner and an interstitial through
 * load, show and close; the other calls LoadInterstitial off the main thread to see where a blank
 * id's exception goes.
 */
package admob.corona.velvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.InvalidParameterException;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AdmobWrapperTest
{
    /**
     * Unquoted here, since it is passed straight to Java.
     */
    private static final String UNIT = "ca-app-pub-1234567890123456/1234567890";

    @Test
    public void listenerAndroidToastsEachCallbackOnAGivenLayout()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        // The wrapper is handed this layout, so the banner's placement can be counted on it.
        activity.setContentView(layout);
        AdmobWrapper.AdmobParams params = new AdmobWrapper.AdmobParams();
        // With debugLog on, each ListenerAndroid callback is expected to show a toast.
        params.debugLog = true;
        AdmobWrapper admob = new AdmobWrapper(activity, layout, params);
        admob.InitInterstitial(new ListenerAndroid(admob, "interstitial"));
        admob.InitBanner(new ListenerAndroid(admob, "banner"));

        admob.ShowBanner(UNIT, "banner", "left", "bottom");
        admob.LoadInterstitial(UNIT);
        // Delivers both servers' answers, the banner's first since it was requested first.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, layout.getChildCount());
        assertTrue(admob.IsLoaded());
        // One toast per load, and the latest is the interstitial's.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("onAdLoaded() 50", ShadowToast.getTextOfLatestToast());

        admob.ShowInterstitial();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(admob.IsLoaded());
        // Showing adds two toasts, one for opening and one for closing, and clears the loaded
        // flag.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("onAdClosed()", ShadowToast.getTextOfLatestToast());
    }

    // The engine calls in from its own thread, not the UI thread
    @Test
    public void aBlankInterstitialIdIsThrownToTheCallingThread() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AdmobWrapper admob = new AdmobWrapper(activity, new AdmobWrapper.AdmobParams());
        final AtomicReference<Exception> thrown = new AtomicReference<Exception>();
        Thread caller = new Thread(() -> {
            try
            {
                admob.LoadInterstitial("");
            }
            catch (InvalidParameterException e)
            {
                thrown.set(e);
            }
        });
        caller.start();
        // join waits until the call has thrown or returned before idling and asserting.
        caller.join();
        shadowOf(Looper.getMainLooper()).idle();

        // The exception must have reached the caller's own catch, not the main looper.
        assertNotNull(thrown.get());
    }
}
