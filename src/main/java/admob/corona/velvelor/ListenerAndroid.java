package admob.corona.velvelor;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

// Ad listener that shows debug toasts for ad callback events
public class ListenerAndroid extends ListenerBase
{
    /**
     * Shadows the inherited mActivity field, which stays null for this class.
     */
    private Activity mActivity;

    public ListenerAndroid(AdmobWrapper wrapper, String adType)
    {
        super(wrapper, adType);
        mActivity = wrapper.getAndroidActivity();
    }

    // **************** LISTENER CALLBACKS ***************************

    @Override
    public void onAdLoaded()
    {
        // Status is updated before the debug check, so it is tracked even with debug off.
        SetInterstitalLoadedStatus(true);

        // Will show a toast message if DEBUG is TRUE
        if (super.IsDebug())
        {
            // LastBannerHeight is only updated here when debug is on, unlike ListenerCorona.
            if ("banner".equals(super.mAdType))
            {
                // Assumes the wrapper's banner view is not null, since this is a banner callback.
                AdView bannerView = mAdmobWrapper.getBannerView();

                // Get ad size in DP and PIXELS, not always the same depending on screen res
                AdSize adSize = bannerView.getAdSize();
                mAdmobWrapper.LastBannerHeight = adSize.getHeightInPixels(mActivity);
            }

            Toast.makeText(mActivity, "onAdLoaded() " + mAdmobWrapper.LastBannerHeight, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any callback except onAdLoaded marks the interstitial as not loaded.
     */
    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        SetInterstitalLoadedStatus(false);

        // Will show a toast message if DEBUG is TRUE
        if (super.IsDebug())
        {
            String errorReason = super.translateErrorCode(errorCode);
            Toast.makeText(mActivity, String.format("onAdFailedToLoad(%s)", errorReason), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdOpened()
    {
        SetInterstitalLoadedStatus(false);

        // Will show a toast message if DEBUG is TRUE
        if (super.IsDebug())
        {
            Toast.makeText(mActivity, "onAdOpened()", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdClosed()
    {
        SetInterstitalLoadedStatus(false);

        // Will show a toast message if DEBUG is TRUE
        if (super.IsDebug())
        {
            Toast.makeText(mActivity, "onAdClosed()", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAdLeftApplication()
    {
        SetInterstitalLoadedStatus(false);

        // Will show a toast message if DEBUG is TRUE
        if (super.IsDebug())
        {
            Toast.makeText(mActivity, "onAdLeftApplication()", Toast.LENGTH_SHORT).show();
        }
    }
}
