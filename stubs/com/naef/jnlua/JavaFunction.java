/*
 * Stand-in for JNLua's JavaFunction (the Lua binding of the Corona engine): a Java function that
 * Lua can call. It reads its arguments from the LuaState's stack, pushes its results and returns
 * how many it pushed.
 */
package com.naef.jnlua;

public interface JavaFunction
{
    int invoke(LuaState L);
}
