/*
 * Stand-in for the Corona engine's CoronaActivity, the activity that runs a game. On create it
 * makes the runtime, tells the runtime listeners that it is loaded, runs the main.lua that its
 * Intent names (the Intent's data) and tells them that it has started; pause, resume after a
 * pause, and destroy reach them as suspend, resume and exit.
 */
package com.ansca.corona;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import java.util.function.Consumer;

public class CoronaActivity extends Activity
{
    private CoronaRuntime fRuntime;
    private boolean fSuspended = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.sActivity = this;
        fRuntime = new CoronaRuntime();
        CoronaEnvironment.sRuntime = fRuntime;
        tell(listener -> listener.onLoaded(fRuntime));

        Uri mainLua = getIntent().getData();
        if (mainLua != null)
        {
            fRuntime.run(mainLua.getPath());
        }
        tell(listener -> listener.onStarted(fRuntime));
    }

    private void tell(Consumer<CoronaRuntimeListener> event)
    {
        for (CoronaRuntimeListener listener : CoronaEnvironment.sListeners)
        {
            event.accept(listener);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        fSuspended = true;
        tell(listener -> listener.onSuspended(fRuntime));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (fSuspended)
        {
            fSuspended = false;
            tell(listener -> listener.onResumed(fRuntime));
        }
    }

    @Override
    protected void onDestroy()
    {
        tell(listener -> listener.onExiting(fRuntime));
        CoronaEnvironment.sListeners.clear();
        CoronaEnvironment.sRuntime = null;
        CoronaEnvironment.sActivity = null;
        super.onDestroy();
    }
}
