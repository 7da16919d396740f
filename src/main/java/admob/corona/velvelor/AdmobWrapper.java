package admob.corona.velvelor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Wraps one interstitial and at most one banner for a single activity. Ad view work is posted to
 * the UI thread, so calls return before it runs.
 */
public class AdmobWrapper
{
    // Corona Params
    private AdmobParams mParams = null;

    // External References
    private Activity mAndroidActivity = null;

    // Interstitial Fields
    private InterstitialAd mInterstitial;
    /**
     * Must be set by InitInterstitial before LoadInterstitial, or the new interstitial gets a null
     * listener and loaded status is never tracked.
     */
    private ListenerBase mInterstitialListener = null;

    /**
     * Written by interstitial listeners on load and cleared on any other callback or by
     * ShowInterstitial.
     */
    public boolean IsInterstitialLoaded = false;

    // Banner Fields
    private ViewGroup mRootViewGroup = null;
    /**
     * Recreated on every ShowBanner and removed from the root in HideBanner.
     */
    private FrameLayout mBannerWrapperLayout = null;
    private AdView mBannerAdView;
    private ListenerBase mBannerListener = null;

    /**
     * Set by listeners in pixels when a banner loads and reset to 0 on hide.
     */
    public int LastBannerHeight = 0;

    // ***********************************************************************
    // CONSTRUCTOR FACTORIES
    // ***********************************************************************

    public AdmobWrapper(Activity androidActivity, AdmobParams params)
    {
        mParams = params;
        mAndroidActivity = androidActivity;

        // Copy to our helper library
        AdmobHelper.Log.DebugLog = params.debugLog;

        // Default the parent root view group for placing the banner
        mRootViewGroup = GetRootViewGroup();
    }

    /**
     * Banner is placed in the given layout instead of the activity content view. A null rootView
     * makes ShowBanner fail on addView.
     */
    public AdmobWrapper(Activity androidActivity, FrameLayout rootView, AdmobParams params)
    {
        mParams = params;
        mAndroidActivity = androidActivity;

        // Copy to our helper library
        AdmobHelper.Log.DebugLog = params.debugLog;

        // Use the given root view for placing the banner
        mRootViewGroup = rootView;

    }

    // ***********************************************************************
    // ACCESSOR PROPERTIES
    // ***********************************************************************

    public Activity getAndroidActivity() { return mAndroidActivity; }
    public AdView getBannerView() { return mBannerAdView; }

    public AdmobParams getAdmobParams() { return mParams; }

    // ***********************************************************************
    // INTERSTITIAL METHODS
    // ***********************************************************************

    // Stores the listener used for interstitial ad callback events
	public void InitInterstitial(final ListenerBase InterstitialListener)
	{
		// Run the activity on the uiThread
		mAndroidActivity.runOnUiThread(new Runnable()
        {
			@Override
			public void run()
			{
				// Runs on the UI thread, so a LoadInterstitial posted after this call sees the
				// listener.
				AdmobHelper.Log.logLine("Initialize interstital");
                mInterstitialListener = InterstitialListener;
			}
		});
	}

	// Loads an interstitial ad for the given unit ID
	public void LoadInterstitial(final String InterstitialUnitId)
	{
        // Feedback to the caller if we cant do it
        if (InterstitialUnitId.isEmpty())
        {
            // Throw an overt exception for a blank unit ID, on the calling thread
            throw new InvalidParameterException("Interstitial Unit ID is blank!");
        }

        // Run the activity on UI thread
        mAndroidActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Create a new interstittial, and assign it the stored listener
                mInterstitial = new InterstitialAd(mAndroidActivity);
                // Every load creates a fresh interstitial, so any earlier one that was not shown
                // is replaced.
                mInterstitial.setAdListener(mInterstitialListener);

                // Set the ads required interstitial ID from the given value
                mInterstitial.setAdUnitId(InterstitialUnitId);

                // Load the interstitial using and prepared ad request (ensure we called init first of course!)
                if (mInterstitial != null)
                {
                    AdmobHelper.Log.logLine("Loading interstital. InterstitialId=%s", InterstitialUnitId);

                    // New way we need to prepare the add request using the builder functionality
                    AdRequest.Builder request = new AdRequest.Builder();

                    // Prepare the add builder request
                    PrepareAdRequest(request);

                    // Build then load the ad
                    AdRequest admobRequest = request.build();
                    // The null check above always passes, because the interstitial was just
                    // constructed.
                    mInterstitial.loadAd(admobRequest);
                }
                else
                {
                    AdmobHelper.Log.logLine("You must call init() before loading and interstitial");
                }
            }
        });
	}

	// Display the interstitial ad
	public void ShowInterstitial()
	{
        // After show is called, by definition the interstitial is no longer loaded
        this.IsInterstitialLoaded = false;

        // The flag is cleared at once, even though show runs later on the UI thread and does
        // nothing if no interstitial exists.
        AdmobHelper.Log.logLine("Showing interstital");

		// Run the activity on UI thread
        mAndroidActivity.runOnUiThread(new Runnable()
        {
			@Override
			public void run()
			{
                // Display the interstitial to the user.  Only do this if one was loaded
                if (mInterstitial != null)
                {
                    mInterstitial.show();
                }
			}
		});
	}

	// Returns true if an interstitial has been loaded
    public boolean IsLoaded()
    {
        // Reads a field written from listener callbacks without any synchronisation.
        return this.IsInterstitialLoaded;
    }

    // ***********************************************************************
    // ADVERTISING BANNER METHODS
    // ***********************************************************************

    // Stores the listener used for banner ad callback events
    public void InitBanner(ListenerBase bannerListener)
    {
        AdmobHelper.Log.logLine("Initialize banner.");
        mBannerListener = bannerListener;
    }

    /**
     * Replaces any current banner. Validation and logging run on the calling thread; the hide of
     * the current banner and the creation of the new one are posted together.
     */
    public void ShowBanner(final String bannerId, final String bannerType, final String horizonalPosition, final String verticalPosition)
    {
        // Print deets
        AdmobHelper.Log.logLine("Show banner called. bannerUnitID=%s showBannerType=%s verticalPosition=%s horizonalPosition=%s  ", bannerId, bannerType, verticalPosition, horizonalPosition);

        // Validate banner config
        ValidateBannerConfig(bannerId, verticalPosition, horizonalPosition);

        // Run the activity on the uiThread
        mAndroidActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Forceably hide the current one, if it exists, even one that an earlier call
                // created after this call was made. On the UI thread HideBanner runs at once.
                if (mBannerAdView != null)
                {
                    HideBanner();
                }

                // Create new wrapper layout for the banner for positioning
                mBannerWrapperLayout = new FrameLayout(mAndroidActivity);
                FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Positions come from strings like "bottom" and "left", giving BOTTOM|LEFT.
                // Unknown values fall back to TOP and RIGHT.
                bannerLayoutParams.gravity = GetBannerPosition(verticalPosition, horizonalPosition);
                mBannerWrapperLayout.setBackgroundColor(Color.TRANSPARENT);

                // Add the wrapper to the main root view group
                mRootViewGroup.addView(mBannerWrapperLayout, bannerLayoutParams);

                // Create a new banner and add it our new layout
                mBannerAdView = new AdView(mAndroidActivity);
                // A blank ID only logged an error in validation and is still passed to the ad view
                // here.
                mBannerAdView.setAdUnitId(bannerId);
                mBannerAdView.setAdSize(GetBannerSize(bannerType));
                mBannerAdView.setAdListener(mBannerListener);
                mBannerWrapperLayout.addView(mBannerAdView);

                // Prepare the banner ad request
                AdRequest.Builder request = new AdRequest.Builder();

                // Prepare the ad request
                PrepareAdRequest(request);

                // Build and finish ad request
                AdRequest admobRequest = request.build();
                mBannerAdView.loadAd(admobRequest);
            }
        });
    }

    /**
     * Logs problems only and never stops the banner. Null arguments throw NullPointerException.
     */
    private void ValidateBannerConfig(String bannerUnitID, String verticalPosition, String horizonalPosition)
    {
        // Check the ID
        if (bannerUnitID.isEmpty())
        {
            AdmobHelper.Log.logLine("ERROR: BannerUnitID Unit ID is blank, either provide a default or initiaze with an appropriate overload!");
        }

        // Check top and bottom
        if (verticalPosition.isEmpty() || (!verticalPosition.equalsIgnoreCase("top") && !verticalPosition.equalsIgnoreCase("bottom")))
        {
            AdmobHelper.Log.logLine("ERROR: Invalid vertical position, must be set to top or bottom");
        }

        // Check left and right
        if (horizonalPosition.isEmpty() || (!horizonalPosition.equalsIgnoreCase("left") && !horizonalPosition.equalsIgnoreCase("right")))
        {
            AdmobHelper.Log.logLine("ERROR: Invalid horizontal position, must be set to left or right");
        }
    }

    public void HideBanner()
    {
        // Tested on the calling thread, so a ShowBanner that has not yet run its posted work
        // leaves this null, and the hide is skipped.
        if (mBannerAdView != null)
        {
            AdmobHelper.Log.logLine("Hide banner called.");

            // Run the activity on the uiThread
            mAndroidActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Reset the banner height
                    LastBannerHeight = 0;

                    // Remove the wrapper, but only if the root group exists
                    if (mRootViewGroup != null)
                    {
                        // Removing the wrapper also detaches the ad view with it, and removeView
                        // tolerates a null view.
                        mRootViewGroup.removeView(mBannerWrapperLayout);
                    }
                    if (mBannerWrapperLayout != null && mBannerAdView != null)
                    {
                        mBannerWrapperLayout.removeView(mBannerAdView);
                        mBannerWrapperLayout = null;
                    }

                    // Destroy the banner last
                    if (mBannerAdView != null)
                    {
                        // Destroyed after detaching so the view is no longer in the hierarchy when
                        // released.
                        mBannerAdView.destroy();
                        mBannerAdView = null;
                    }
                }
            });
        }
        else
        {
            AdmobHelper.Log.logLine("Can't hide the banner, show() must be called first");
        }
    }

    /**
     * Destroys the ad view but leaves the wrapper layout attached to the root.
     */
    public void DestroyBanner()
    {
        // Run the activity on the uiThread
        mAndroidActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mBannerAdView != null)
                {
                    mBannerAdView.destroy();
                    mBannerAdView = null;
                }
            }
        });
    }

    public void ResumeBanner()
    {
        // Run the activity on the uiThread
        mAndroidActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mBannerAdView != null)
                {
                    mBannerAdView.resume();
                }
            }
        });
    }

    public void PauseBanner()
    {
        // Run the activity on the uiThread
        mAndroidActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mBannerAdView != null)
                {
                    mBannerAdView.pause();
                }
            }
        });
    }

	// ***********************************************************************
	// SHARED METHODS
	// ***********************************************************************
	
    // Reasually performs some stuff we need to do with our ad requests, both for Interstitial and Banner ads
    private void PrepareAdRequest(AdRequest.Builder request)
    {
        // Tag for child directed ads?
        if (mParams.childDirected)
        {
            // Only ever sets true. A false setting leaves the request untagged, not explicitly
            // false.
            request.tagForChildDirectedTreatment(true);
            AdmobHelper.Log.logLine("Setting tagForChildDirectedTreatment to TRUE");
        }

        // Testing mode?
        if (mParams.testMode)
        {
            // Add test device ID to ad request
            String testDeviceId = getDeviceId();
            // Test devices are identified by the uppercase MD5 hex of ANDROID_ID produced by
            // getDeviceId.
            request.addTestDevice(testDeviceId);
            AdmobHelper.Log.logLine("Set test mode to TRUE. deviceId=%s", testDeviceId);
        }
    }
	
	// Converts the specified verticalPosition and horizonalPosition strings to the Android equivalent int
    private int GetBannerPosition(String verticalPosition, String horizonalPosition)
    {
        // The location of the banner in either horizontal or vertical
        int intVerticalPosition = Gravity.TOP;
        // These defaults are always overwritten below. The else branches also pick TOP and RIGHT.
        int intHorizonalPosition = Gravity.RIGHT;

        // Format incoming values
        String verticalPositionLower = verticalPosition.trim().toLowerCase();
        String horizonalPositionLower = horizonalPosition.trim().toLowerCase();

        // Process vertical position first
        if (verticalPositionLower.equalsIgnoreCase("top"))
        {
            intVerticalPosition = Gravity.TOP;
        }
        else if (verticalPositionLower.equalsIgnoreCase("bottom"))
        {
            intVerticalPosition = Gravity.BOTTOM;
        }
        else
        {
            intVerticalPosition = Gravity.TOP;
            AdmobHelper.Log.logLine("ERROR: verticalPosition specified, defaulting to TOP. verticalPosition=%s", verticalPositionLower);
        }

        // Now prcoess the horizonal position
        if (horizonalPositionLower.equalsIgnoreCase("right"))
        {
            intHorizonalPosition = Gravity.RIGHT;
        }
        else if (horizonalPositionLower.equalsIgnoreCase("left"))
        {
            intHorizonalPosition = Gravity.LEFT;
        }
        else
        {
            intHorizonalPosition = Gravity.RIGHT;
            AdmobHelper.Log.logLine("ERROR: horizonalPosition specified, defaulting to RIGHT. horizonalPosition=%s", horizonalPositionLower);
        }

        // Gravity flags combine by OR, for example BOTTOM|LEFT.
        return intVerticalPosition | intHorizonalPosition;
    }

    // We will eventually use the root view to add the banner layout
    private ViewGroup GetRootViewGroup()
    {
        // The root group we return
        ViewGroup rootViewGroup = null;

        Window window = mAndroidActivity.getWindow();
        if (window != null)
        {
            View decorView = window.getDecorView();
            if (decorView != null)
            {
                // The content view is the FrameLayout holding the app's layout, so banners overlay
                // it.
                View rootView = decorView.findViewById(android.R.id.content);
                if (rootView != null)
                {
                    // The cast assumes the content view is a ViewGroup.
                    rootViewGroup = (ViewGroup)rootView;
                }
                else { AdmobHelper.Log.logLine("Error in GetRootViewGroup rootView is NULL"); }
            }
            else { AdmobHelper.Log.logLine("Error in GetRootViewGroup decorView is NULL"); }
        }
        else { AdmobHelper.Log.logLine("Error in GetRootViewGroup window is NULL"); }

        // May return null, and a banner then cannot be shown.
        return rootViewGroup;
    }

    // We have to pass the banner type into our addview function
    private AdSize GetBannerSize(String bannerType)
    {
        // The size we ultimately settle on, defaults to BANNER
        AdSize bannerSize = AdSize.BANNER;

        // Now flip the code based on the given bnaner type
        String bannerTypeLower = bannerType.toLowerCase().trim();
        if (bannerTypeLower.equalsIgnoreCase("dynamic"))
        {
            // "dynamic" means full screen width in dp with automatic height.
            bannerSize = GetDynamicBannerSize();
        }
        else if (bannerTypeLower.equalsIgnoreCase("banner"))
        {
            bannerSize = AdSize.BANNER;
        }
        else if (bannerTypeLower.equalsIgnoreCase("full_banner"))
        {
            bannerSize = AdSize.FULL_BANNER;
        }
        else if (bannerTypeLower.equalsIgnoreCase("large_banner"))
        {
            bannerSize = AdSize.LARGE_BANNER;
        }
        else if (bannerTypeLower.equalsIgnoreCase("smart_banner"))
        {
            bannerSize = AdSize.SMART_BANNER;
        }
        else
        {
            // Default
            bannerSize = AdSize.SMART_BANNER;
            // Unknown types use SMART_BANNER, not the BANNER set at the start.
            AdmobHelper.Log.logLine("ERROR: bannerType was invalid, defaulting to SMART_BANNER. bannerType=%s", bannerTypeLower);
        }

        return bannerSize;
    }

    // Returns an accurate size depending on resolution for the device
    private AdSize GetDynamicBannerSize()
    {
        // The size we ultimately settle on, defaults to BANNER
        AdSize bannerSize = AdSize.BANNER;

        WindowManager windowManager = mAndroidActivity.getWindowManager();
        if (windowManager != null)
        {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            if (defaultDisplay != null)
            {
                DisplayMetrics metrics = new DisplayMetrics();
                defaultDisplay.getMetrics(metrics);

                // Convert the screen width from pixels to dp
                int bannerWidth = metrics.widthPixels;
                // Pixels divided by density gives dp, so 1080 px at density 3.0 gives 360 dp,
                // truncated.
                int bannerWidthConverted = (int)(bannerWidth / metrics.density);

                // Use calculated dynamic width and AUTO height
                bannerSize = new AdSize(bannerWidthConverted, AdSize.AUTO_HEIGHT);
            }
            else { AdmobHelper.Log.logLine("Error in GetDynamicBannerSize defaultDisplay is NULL"); }
        } else { AdmobHelper.Log.logLine("Error in GetDynamicBannerSize windowManager is NULL"); }

        return bannerSize;
    }

    /**
     * Read on each request, so changes after construction affect later loads, though debugLog is
     * copied to the logger only in the constructors.
     */
    public static class AdmobParams
    {
        public boolean testMode = false;
        public boolean childDirected = false;

        // Enables debug logging and toasts
        public boolean debugLog = false;
    }

    // Generates device ID
    public String getDeviceId()
    {
        // Stays empty if MD5 is unavailable, and the result is then an empty string.
        String deviceIdHashed = "";

        Context context = mAndroidActivity.getApplicationContext();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null ANDROID_ID throws NullPointerException here. getBytes uses the platform
            // default charset.
            byte[] messageDigest = digest.digest(deviceId.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The mask gives an unsigned byte, and the loop pads to two digits, so 0x0A
                // becomes "0a" and the digest becomes 32 hex chars.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            deviceIdHashed = hexString.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Uppercased to match the form used for test device IDs.
        return deviceIdHashed.toUpperCase();
    }
}
