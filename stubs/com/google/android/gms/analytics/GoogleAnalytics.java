/*
 * Stand-in for the Google Analytics SDK's GoogleAnalytics, and with it for the collection server,
 * which can't be had here: trackers send their hits to the Android log (see Tracker), and the
 * start and stop of an activity are logged there too, tag GAv4.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics
{
    static final String TAG = "GAv4";

    private GoogleAnalytics()
    {
    }

    public static GoogleAnalytics getInstance(Context context)
    {
        // A new instance each call, unlike the SDK's singleton.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId)
    {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity)
    {
        Log.i(TAG, "Activity started: " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity)
    {
        Log.i(TAG, "Activity stopped: " + activity.getClass().getName());
    }
}
