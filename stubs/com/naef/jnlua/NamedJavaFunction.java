/*
 * Stand-in for JNLua's NamedJavaFunction (the Lua binding of the Corona engine): a Java function
 * with the name that LuaState.register gives it in its module.
 */
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction
{
    String getName();
}
