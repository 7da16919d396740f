/*
 * Stand-in for the Corona engine's CoronaRuntime: one running game and the LuaState that its Lua
 * and the plug-ins share. It gives Lua what the engine gives: require "x.y.z" loads the Java
 * plug-in class x.y.z.LuaLoader (invoked with the name as argument 1, its result is the module),
 * and print writes to the Android log, tag Corona.
 */
package com.ansca.corona;

import android.util.Log;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CoronaRuntime
{
    private static final String SETUP =
            "local findPlugin, log = ...\n" +
            "table.insert(package.searchers, findPlugin)\n" +
            "function print(...)\n" +
            "    local parts = table.pack(...)\n" +
            "    for i = 1, parts.n do parts[i] = tostring(parts[i]) end\n" +
            "    log(table.concat(parts, '\\t'))\n" +
            "end\n";

    private final LuaState fLuaState = new LuaState();

    CoronaRuntime()
    {
        fLuaState.load(new ByteArrayInputStream(SETUP.getBytes()), "=corona");
        fLuaState.pushJavaFunction(new JavaFunction()
        {
            // A package.searchers entry: the loader of a library is its Java LuaLoader
            @Override
            public int invoke(LuaState L)
            {
                String name = L.toString(1);
                try
                {
                    L.pushJavaFunction((JavaFunction) Class.forName(name + ".LuaLoader").getDeclaredConstructor().newInstance());
                }
                catch (ClassNotFoundException e)
                {
                    L.pushString("\n\tno Java class '" + name + ".LuaLoader'");
                }
                catch (ReflectiveOperationException e)
                {
                    throw new RuntimeException(e);
                }
                return 1;
            }
        });
        fLuaState.pushJavaFunction(new JavaFunction()
        {
            @Override
            public int invoke(LuaState L)
            {
                Log.i("Corona", L.toString(1));
                return 0;
            }
        });
        fLuaState.call(2, 0);
    }

    public LuaState getLuaState()
    {
        return fLuaState;
    }

    // Runs a main.lua; an error in it is logged, as the engine reports a runtime error
    void run(String mainLua)
    {
        try (InputStream chunk = new FileInputStream(mainLua))
        {
            fLuaState.load(chunk, mainLua);
            fLuaState.call(0, 0);
        }
        catch (IOException | RuntimeException e)
        {
            Log.e("Corona", "Runtime error: " + e.getMessage());
        }
    }
}
