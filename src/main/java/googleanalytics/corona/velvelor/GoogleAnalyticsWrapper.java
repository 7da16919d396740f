/*
 * Wraps the Google Analytics SDK. Initialize creates a tracker from the given parameters,
 * StartTracking and StopTracking report the activity's start and stop, and LogEvent and
 * SetScreenName send data through the tracker. The tracker is static and shared by all instances,
 * while the GoogleAnalytics instance belongs to each wrapper and is set only in Initialize, so
 * Initialize must run before the start and stop calls.
 */
package googleanalytics.corona.velvelor;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsWrapper
{

    /**
     * GameName and GameVersion must be non-null because Initialize calls isEmpty on them; an empty
     * value leaves the tracker's own app name or version.
     */
    public static class GoogleAnalyticsParams
    {
        public String PropertyId;
        public Long SessionTimeoutMinutes;
        public String GameName;
        public String GameVersion;
    }

    private static Tracker m_Tracker = null;

    private Activity m_AndroidActivity = null;
    private GoogleAnalytics m_GoogleAnalytics = null;

    public GoogleAnalyticsWrapper(Activity androidActivity)
    {
        m_AndroidActivity = androidActivity;
    }

    public void Initialize(GoogleAnalyticsParams Params)
    {
        Context androidContext = m_AndroidActivity.getApplicationContext();
        m_GoogleAnalytics = GoogleAnalytics.getInstance(androidContext);

        m_Tracker = m_GoogleAnalytics.newTracker(Params.PropertyId);
        m_Tracker.enableExceptionReporting(true);
        m_Tracker.enableAutoActivityTracking(false);
        m_Tracker.enableAdvertisingIdCollection(true);
        // The timeout arrives in minutes and the tracker takes seconds, so 15 minutes becomes 900.
        m_Tracker.setSessionTimeout(Params.SessionTimeoutMinutes * 60);
        // The rate is a percentage, so every hit is sampled.
        m_Tracker.setSampleRate(100.0);

        if (!Params.GameName.isEmpty())
        {
            m_Tracker.setAppName(Params.GameName);
        }

        if (!Params.GameVersion.isEmpty())
        {
            m_Tracker.setAppVersion(Params.GameVersion);
        }
    }

    public void StartTracking()
    {
        if (m_AndroidActivity != null)
        {
            m_GoogleAnalytics.reportActivityStart(m_AndroidActivity);
        }
    }

    public void StopTracking()
    {
        if (m_AndroidActivity != null)
        {
            m_GoogleAnalytics.reportActivityStop(m_AndroidActivity);
        }
    }

    public void LogEvent(String Category, String Action, String Label)
    {
        // Events sent before any Initialize are dropped, and null parts are sent as empty strings.
        if (m_Tracker != null)
        {
            HitBuilders.EventBuilder Event = new HitBuilders.EventBuilder();
            Event.setCategory(Category == null ? "" : Category);
            Event.setAction(Action == null ? "" : Action);
            Event.setLabel(Label == null ? "" : Label);
            m_Tracker.send(Event.build());
        }
    }

    public void SetScreenName(String ScreenName)
    {
        if (m_Tracker != null)
        {
            m_Tracker.setScreenName(ScreenName);
        }
    }

}
