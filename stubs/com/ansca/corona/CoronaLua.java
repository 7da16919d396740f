/*
 * Stand-in for the Corona engine's CoronaLua helpers: Lua listeners kept as registry references,
 * and events ({name=...} tables) sent to them.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public final class CoronaLua
{
    // A listener is a function, or a table with a function field named after the event
    public static boolean isListener(LuaState L, int index, String eventName)
    {
        if (L.isFunction(index))
        {
            return true;
        }
        if (!L.isTable(index))
        {
            return false;
        }
        L.getField(index, eventName);
        boolean isListener = L.isFunction(-1);
        L.pop(1);
        return isListener;
    }

    public static int newRef(LuaState L, int index)
    {
        L.pushValue(index);
        return L.ref(LuaState.REGISTRYINDEX);
    }

    // Negative references name no listener and are ignored
    public static void deleteRef(LuaState L, int ref)
    {
        if (ref > 0)
        {
            L.unref(LuaState.REGISTRYINDEX, ref);
        }
    }

    public static void newEvent(LuaState L, String eventName)
    {
        L.newTable();
        L.pushString(eventName);
        L.setField(-2, "name");
    }

    // Calls the listener with the event on top of the stack, which is popped
    public static void dispatchEvent(LuaState L, int listenerRef, int nresults)
    {
        L.rawGet(LuaState.REGISTRYINDEX, listenerRef);
        L.insert(-2);
        L.call(1, nresults);
    }
}
