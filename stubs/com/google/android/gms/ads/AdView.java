/*
 * Stand-in for the Google Mobile Ads SDK's AdView: a banner view of its ad size, filled with a
 * plain grey once an ad has loaded. The ad server's answer (see AdRequest) reaches its listener;
 * a paused view holds the answer until resumed, and a destroyed one never calls back. A tap on a
 * loaded banner opens the ad and leaves the app: onAdOpened, then onAdLeftApplication.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View
{
    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;
    private boolean mLoaded = false;
    private boolean mPaused = false;
    private boolean mDestroyed = false;
    private Boolean mHeldAnswer = null;

    public AdView(Context context)
    {
        super(context);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mLoaded && !mDestroyed && mAdListener != null)
                {
                    mAdListener.onAdOpened();
                    mAdListener.onAdLeftApplication();
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId)
    {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize)
    {
        mAdSize = adSize;
    }

    public AdSize getAdSize()
    {
        return mAdSize;
    }

    public void setAdListener(AdListener adListener)
    {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest request)
    {
        request.send(mAdUnitId, new AdRequest.Answer()
        {
            @Override
            public void onAnswer(boolean served)
            {
                answer(served);
            }
        });
    }

    private void answer(boolean served)
    {
        if (mDestroyed)
        {
            return;
        }
        if (mPaused)
        {
            mHeldAnswer = served;
            return;
        }
        mLoaded = served;
        if (served)
        {
            setBackgroundColor(Color.LTGRAY);
        }
        AdRequest.tell(mAdListener, served);
    }

    public void pause()
    {
        mPaused = true;
    }

    public void resume()
    {
        mPaused = false;
        if (mHeldAnswer != null)
        {
            boolean served = mHeldAnswer;
            mHeldAnswer = null;
            answer(served);
        }
    }

    public void destroy()
    {
        mDestroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = mAdSize.mWidth == AdSize.FULL_WIDTH ? MeasureSpec.getSize(widthMeasureSpec) : AdSize.toPixels(mAdSize.mWidth, getResources().getDisplayMetrics());
        setMeasuredDimension(width, mAdSize.getHeightInPixels(getContext()));
    }
}
