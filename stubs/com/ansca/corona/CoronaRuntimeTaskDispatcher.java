/*
 * Stand-in for the Corona engine's CoronaRuntimeTaskDispatcher: sends tasks to the runtime of a
 * LuaState, to run later on its Lua thread (the main looper here). A task that comes due after the
 * runtime has exited is dropped.
 */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher
{
    private final LuaState fLuaState;
    private final Handler fHandler = new Handler(Looper.getMainLooper());

    public CoronaRuntimeTaskDispatcher(LuaState luaState)
    {
        fLuaState = luaState;
    }

    public void send(final CoronaRuntimeTask task)
    {
        fHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                CoronaRuntime runtime = CoronaEnvironment.sRuntime;
                if (runtime != null && runtime.getLuaState() == fLuaState)
                {
                    task.executeUsing(runtime);
                }
            }
        });
    }
}
