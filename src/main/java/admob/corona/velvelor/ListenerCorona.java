package admob.corona.velvelor;

import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

// Ad listener that dispatches ad callback events to Lua
public class ListenerCorona extends ListenerBase
{
    public ListenerCorona(AdmobWrapper wrapper, String adType)
    {
        super(wrapper, adType);
        mActivity = wrapper.getAndroidActivity();
    }

    // **************** LISTENER CALLBACKS ***************************

    @Override
    public void onAdLoaded()
    {
        SetInterstitalLoadedStatus(true);

        // Height is recorded before dispatch so Lua handlers for "loaded" see the new
        // LastBannerHeight.
        if ("banner".equals(mAdType))
        {
            // Relies on ShowBanner having created the view before any load callback.
            AdView bannerView = mAdmobWrapper.getBannerView();

            // Get ad size in DP and PIXELS, not always the same depending on screen res
            AdSize adSize = bannerView.getAdSize();
            mAdmobWrapper.LastBannerHeight = adSize.getHeightInPixels(mActivity);
        }

        // Dispatch to Lua via the lua loader
        LuaLoader.dispatchEvent("", mAdType, "loaded");
 
        // Will show a toast message if DEBUG is TRUE
        if (super.IsDebug())
        {
            String notification = String.format("%s -> onAdLoaded()", mAdType);
			Toast.makeText(mActivity, notification, Toast.LENGTH_SHORT).show();
            AdmobHelper.Log.logLine(notification);
        }

        // Each callback calls the AdListener base last, after the status update, Lua dispatch and
        // debug output.
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        // Lua gets the translated text, which is empty for unknown codes.
        SetInterstitalLoadedStatus(false);

        // Translate into readable string
        String errorReason = super.translateErrorCode(errorCode);

        // Dispatch to Lua via the lua loader
        LuaLoader.dispatchEvent(errorReason, mAdType, "error");

        // Will show a toast message if DEBUG is TRUE
        if (super.IsDebug())
        {
            String notification = String.format("%s -> onAdFailedToLoad(%s)", mAdType, errorReason);
			Toast.makeText(mActivity, notification, Toast.LENGTH_SHORT).show();
            AdmobHelper.Log.logLine(notification);
        }

        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdOpened()
    {
        // Lua event names are "loaded", "error", "shown", "closed" and "exiting", each with the ad
        // type.
        SetInterstitalLoadedStatus(false);

        // Dispatch to Lua via the lua loader
        LuaLoader.dispatchEvent("", mAdType, "shown");

        // Will show a toast message if DEBUG is TRUE
        if (super.IsDebug())
        {
            String notification = String.format("%s -> onAdOpened()", mAdType);
			Toast.makeText(mActivity, notification, Toast.LENGTH_SHORT).show();
            AdmobHelper.Log.logLine(notification);
        }

        super.onAdOpened();
    }

    @Override
    public void onAdClosed()
    {
        SetInterstitalLoadedStatus(false);

        // Dispatch to Lua via the lua loader
        LuaLoader.dispatchEvent("", mAdType, "closed");

        // Will show a toast message if DEBUG is TRUE
        if (super.IsDebug())
        {
            String notification = String.format("%s -> onAdClosed()", mAdType);
			Toast.makeText(mActivity, notification, Toast.LENGTH_SHORT).show();
            AdmobHelper.Log.logLine(notification);
        }

        super.onAdClosed();
    }

    @Override
    public void onAdLeftApplication()
    {
        SetInterstitalLoadedStatus(false);

        // Dispatch to Lua via the lua loader
        LuaLoader.dispatchEvent("", mAdType, "exiting");

        // Will show a toast message if DEBUG is TRUE
        if (super.IsDebug())
        {
            String notification = String.format("%s -> onAdLeftApplication()", mAdType);
			Toast.makeText(mActivity, notification, Toast.LENGTH_SHORT).show();
            AdmobHelper.Log.logLine(notification);
        }

        super.onAdLeftApplication();
    }
}
