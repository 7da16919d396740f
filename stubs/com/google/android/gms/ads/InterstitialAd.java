/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: a full-screen ad. The ad server's
 * answer (see AdRequest) reaches its listener; show() of a loaded ad opens it and the user closes
 * it (onAdOpened, then onAdClosed, later on the main looper), and show() of one not loaded does
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd
{
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded = false;

    /**
     * This stub ignores the context, unlike the SDK's InterstitialAd, which needs it to show the
     * ad.
     */
    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener)
    {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        mLoaded = false;
        request.send(mAdUnitId, new AdRequest.Answer()
        {
            @Override
            public void onAnswer(boolean served)
            {
                mLoaded = served;
                AdRequest.tell(mAdListener, served);
            }
        });
    }

    public void show()
    {
        if (!mLoaded)
        {
            return;
        }
        mLoaded = false;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mAdListener != null)
                {
                    mAdListener.onAdOpened();
                    mAdListener.onAdClosed();
                }
            }
        });
    }
}
