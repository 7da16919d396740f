/*
 * Stand-in for the Google Analytics SDK's HitBuilders: an event hit's values (t=event, ec, ea,
 * el), for Tracker.send.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders
{
    public static class EventBuilder
    {
        private final Map<String, String> mHit = new LinkedHashMap<String, String>();

        public EventBuilder()
        {
            // Keys lack the ampersand prefix the real SDK's builder uses (&t, &ec, &ea, &el).
            mHit.put("t", "event");
        }

        public EventBuilder setCategory(String category)
        {
            mHit.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action)
        {
            mHit.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label)
        {
            mHit.put("el", label);
            return this;
        }

        public Map<String, String> build()
        {
            return new LinkedHashMap<String, String>(mHit);
        }
    }
}
