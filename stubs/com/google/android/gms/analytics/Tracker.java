/*
 * Stand-in for the Google Analytics SDK's Tracker: keeps the property id (tid) and every value
 * set on it; a hit sent is made of those values and the hit's own, and is dispatched as one line
 * on the Android log, tag GAv4.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker
{
    private final Map<String, String> mValues = new LinkedHashMap<String, String>();

    Tracker(String trackingId)
    {
        mValues.put("tid", trackingId);
    }

    public void enableExceptionReporting(boolean enable)
    {
        mValues.put("exceptionReporting", String.valueOf(enable));
    }

    public void enableAutoActivityTracking(boolean enable)
    {
        mValues.put("autoActivityTracking", String.valueOf(enable));
    }

    public void enableAdvertisingIdCollection(boolean enable)
    {
        mValues.put("advertisingIdCollection", String.valueOf(enable));
    }

    public void setSessionTimeout(long sessionTimeoutSeconds)
    {
        mValues.put("sessionTimeout", String.valueOf(sessionTimeoutSeconds));
    }

    public void setSampleRate(double sampleRate)
    {
        mValues.put("sf", String.valueOf(sampleRate));
    }

    public void setAppName(String appName)
    {
        mValues.put("an", appName);
    }

    public void setAppVersion(String appVersion)
    {
        mValues.put("av", appVersion);
    }

    public void setScreenName(String screenName)
    {
        mValues.put("cd", screenName);
    }

    public void send(Map<String, String> params)
    {
        Map<String, String> hit = new LinkedHashMap<String, String>(mValues);
        hit.putAll(params);
        // Only logs the hit, where the SDK queues it for the collection server.
        Log.i(GoogleAnalytics.TAG, "Dispatching hit: " + hit);
    }
}
