/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest, and with it for the ad server, which can't
 * be had here: a request is answered later on the main looper, never inside the call that sends
 * it. A unit id of AdMob's form (ca-app-pub-<digits>/<digits>) gets an ad; any other is an
 * invalid request. Each request is logged (tag Ads) with its test devices and child-directed tag.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdRequest
{
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private static final Handler sServer = new Handler(Looper.getMainLooper());

    private final List<String> mTestDevices;
    private final boolean mChildDirected;

    private AdRequest(Builder builder)
    {
        mTestDevices = builder.mTestDevices;
        mChildDirected = builder.mChildDirected;
    }

    // Sends the request for the unit; the server's answer comes later, as whether an ad was served
    void send(String adUnitId, final Answer answer)
    {
        Log.i("Ads", String.format("Ad request: adUnitId=%s testDevices=%s childDirected=%s", adUnitId, mTestDevices, mChildDirected));
        final boolean served = adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
        sServer.post(new Runnable()
        {
            @Override
            public void run()
            {
                answer.onAnswer(served);
            }
        });
    }

    interface Answer
    {
        void onAnswer(boolean served);
    }

    // Tells an ad's listener the server's answer
    static void tell(AdListener listener, boolean served)
    {
        if (listener == null)
        {
            return;
        }
        if (served)
        {
            listener.onAdLoaded();
        }
        else
        {
            listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
        }
    }

    public static final class Builder
    {
        private final List<String> mTestDevices = new ArrayList<String>();
        private boolean mChildDirected = false;

        public Builder tagForChildDirectedTreatment(boolean childDirected)
        {
            mChildDirected = childDirected;
            return this;
        }

        public Builder addTestDevice(String deviceId)
        {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(this);
        }
    }
}
