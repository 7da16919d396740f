/*
 * Stand-in for the Corona engine's CoronaEnvironment: where a plug-in finds the running activity
 * and registers for the runtime's events.
 */
package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoronaEnvironment
{
    static CoronaActivity sActivity;
    // Set while the runtime is loaded
    static CoronaRuntime sRuntime;
    static final List<CoronaRuntimeListener> sListeners = new CopyOnWriteArrayList<CoronaRuntimeListener>();

    public static CoronaActivity getCoronaActivity()
    {
        return sActivity;
    }

    // A listener added while the runtime is loaded (as plug-ins are, from require) hears onLoaded at once
    public static void addRuntimeListener(CoronaRuntimeListener listener)
    {
        sListeners.add(listener);
        if (sRuntime != null)
        {
            listener.onLoaded(sRuntime);
        }
    }
}
