/*
 * Stand-in for JNLua's LuaState, the Lua state that the Corona engine hands to its plug-ins: a
 * thin layer of JNLua's shape over LuaJ (org.luaj:luaj-jse), so real Lua runs. It keeps JNLua's
 * stack and index rules: a Java function called from Lua sees a stack of its own that holds its
 * arguments, index 1 is the bottom and -1 the top, and REGISTRYINDEX names the registry table. A
 * Java exception inside such a function becomes a Lua error.
 */
package com.naef.jnlua;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState
{
    public static final int REGISTRYINDEX = -10000;

    private final Globals fGlobals = JsePlatform.standardGlobals();
    private final LuaTable fRegistry = new LuaTable();
    // The stack of the Java function running now, or of the Java code outside any Lua call
    private List<LuaValue> fStack = new ArrayList<LuaValue>();

    // ***************** STACK *****************

    private int position(int index)
    {
        return index > 0 ? index - 1 : fStack.size() + index;
    }

    private LuaValue get(int index)
    {
        if (index == REGISTRYINDEX)
        {
            return fRegistry;
        }
        int position = position(index);
        return position >= 0 && position < fStack.size() ? fStack.get(position) : LuaValue.NIL;
    }

    private void push(LuaValue value)
    {
        fStack.add(value);
    }

    private LuaValue popTop()
    {
        return fStack.remove(fStack.size() - 1);
    }

    public void pop(int count)
    {
        for (int i = 0; i < count; i++)
        {
            popTop();
        }
    }

    public void pushValue(int index)
    {
        push(get(index));
    }

    // Moves the top value to the given index, shifting the values above it up
    public void insert(int index)
    {
        int position = position(index);
        fStack.add(position, popTop());
    }

    // ***************** TYPES AND VALUES *****************

    public boolean isTable(int index)
    {
        return get(index).istable();
    }

    public boolean isFunction(int index)
    {
        return get(index).isfunction();
    }

    // As in Lua, a number is a string too
    public boolean isString(int index)
    {
        return get(index).isstring();
    }

    public boolean isNumber(int index)
    {
        return get(index).isnumber();
    }

    public boolean isBoolean(int index)
    {
        return get(index).isboolean();
    }

    // null when the value is neither a string nor a number
    public String toString(int index)
    {
        LuaValue value = get(index);
        return value.isstring() ? value.tojstring() : null;
    }

    public int toInteger(int index)
    {
        return get(index).toint();
    }

    public boolean toBoolean(int index)
    {
        return get(index).toboolean();
    }

    public void pushBoolean(boolean value)
    {
        push(LuaValue.valueOf(value));
    }

    public void pushInteger(int value)
    {
        push(LuaValue.valueOf(value));
    }

    public void pushNumber(double value)
    {
        push(LuaValue.valueOf(value));
    }

    public void pushString(String value)
    {
        push(value == null ? LuaValue.NIL : LuaValue.valueOf(value));
    }

    public void pushJavaFunction(JavaFunction function)
    {
        push(toLua(function));
    }

    // ***************** TABLES *****************

    public void newTable()
    {
        push(new LuaTable());
    }

    public void getField(int index, String key)
    {
        push(get(index).get(key));
    }

    // Sets t[key] to the top value, which is popped
    public void setField(int index, String key)
    {
        LuaValue table = get(index);
        table.set(key, popTop());
    }

    public void rawGet(int index, int key)
    {
        push(get(index).rawget(key));
    }

    // Stores the top value, which is popped, in the table under a free integer key and returns it
    public int ref(int index)
    {
        LuaValue table = get(index);
        // A nil value gets an ordinary reference here, where JNLua returns -1 for nil.
        int reference = table.length() + 1;
        table.rawset(reference, popTop());
        return reference;
    }

    public void unref(int index, int reference)
    {
        get(index).rawset(reference, LuaValue.NIL);
    }

    // Pushes a new module table holding the functions under their names
    public void register(String moduleName, NamedJavaFunction[] functions)
    {
        // moduleName is not used: unlike JNLua, no global or package.loaded entry is made.
        LuaTable module = new LuaTable();
        for (NamedJavaFunction function : functions)
        {
            module.set(function.getName(), toLua(function));
        }
        push(module);
    }

    // ***************** CALLS *****************

    // Pushes the chunk read from the stream as a function
    public void load(InputStream inputStream, String chunkname)
    {
        push(fGlobals.load(inputStream, chunkname, "t", fGlobals));
    }

    // Calls the function below the argCount arguments on top, popping both, and pushes returnCount results
    public void call(int argCount, int returnCount)
    {
        int base = fStack.size() - argCount - 1;
        List<LuaValue> called = fStack.subList(base, fStack.size());
        LuaValue function = called.get(0);
        Varargs args = LuaValue.varargsOf(called.subList(1, called.size()).toArray(new LuaValue[argCount]));
        called.clear();
        Varargs results = function.invoke(args);
        // A negative returnCount pushes nothing, where JNLua's MULTRET pushes every result.
        for (int i = 1; i <= returnCount; i++)
        {
            push(results.arg(i));
        }
    }

    private LuaValue toLua(final JavaFunction function)
    {
        return new VarArgFunction()
        {
            @Override
            public Varargs invoke(Varargs args)
            {
                List<LuaValue> callerStack = fStack;
                fStack = new ArrayList<LuaValue>();
                for (int i = 1; i <= args.narg(); i++)
                {
                    push(args.arg(i));
                }
                try
                {
                    int count = function.invoke(LuaState.this);
                    List<LuaValue> results = fStack.subList(fStack.size() - count, fStack.size());
                    return LuaValue.varargsOf(results.toArray(new LuaValue[count]));
                }
                catch (LuaError e)
                {
                    throw e;
                }
                catch (RuntimeException e)
                {
                    throw new LuaError(e.toString());
                }
                finally
                {
                    fStack = callerStack;
                }
            }
        };
    }
}
