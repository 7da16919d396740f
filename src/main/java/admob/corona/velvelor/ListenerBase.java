package admob.corona.velvelor;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

// Base ad listener shared by the Android and Corona listeners
public class ListenerBase extends AdListener
{
    // Wrapper object
    protected AdmobWrapper mAdmobWrapper = null;
    /**
     * Expected to be "banner" or "interstitial", because the comparisons are exact and case
     * sensitive.
     */
    protected String mAdType = "";
    /**
     * Set by subclasses after super() returns, and ListenerAndroid sets its own shadowing field
     * instead.
     */
    protected Activity mActivity;

    public ListenerBase(AdmobWrapper wrapper, String adType)
    {
        mAdmobWrapper = wrapper;
        mAdType = adType;
    }

    // Turns a numeric error code into a human-readable string
    protected String translateErrorCode(int errorCode)
    {
        // Unknown codes return an empty string.
        String errorReason = "";
        switch(errorCode)
        {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Something happened internally in the AdmobSDK; for instance, an invalid response was received from the ad server.";
                break;

            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                break;

            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "The ad request was unsuccessful due to network connectivity.";
                break;

            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                break;
        }

        return errorReason;
    }
	
	// Returns TRUE if Admob params says we should print debug info
	public boolean IsDebug()
	{
		boolean IsDebug = false;
		// Without a wrapper, debug is off. The params returned by the wrapper are assumed
		// non-null.
		if (mAdmobWrapper != null)
		{
			AdmobWrapper.AdmobParams params = mAdmobWrapper.getAdmobParams();
			IsDebug = params.debugLog;
		}
		
		return IsDebug;
	}

    // Only interstitial listeners track the loaded status on the wrapper
    protected void SetInterstitalLoadedStatus(boolean isLoaded)
    {
        // Banner listeners share the wrapper, and this check keeps them from changing interstitial
        // status.
        if ("interstitial".equals(mAdType))
        {
            mAdmobWrapper.IsInterstitialLoaded = isLoaded;
        }
    }
}
