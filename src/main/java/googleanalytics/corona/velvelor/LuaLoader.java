/*
 * Lua sees init, start_tracking, stop_tracking, log_event and set_screen_name. invoke registers
 * one wrapper class per name, and each wrapper forwards to a public method that reads positional
 * Lua arguments or an options table and calls the GoogleAnalyticsWrapper. init creates that
 * wrapper only when it is given a table, and the other four methods call it without a check, so
 * init with a table must come first. The runtime lifecycle callbacks do nothing.
 */
package googleanalytics.corona.velvelor;

import admob.corona.velvelor.AdmobHelper;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

// Corona plugin that exposes Google Analytics tracking to Lua.
@SuppressWarnings("UnusedDeclaration")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener
{
    private GoogleAnalyticsWrapper m_GoogleAnalyticsWrapper = null;

    /**
     * These are the values used when init's table omits a key; because they are fields, values
     * from an earlier init carry into a later one.
     */
    private String PropertyId = "";
    private long SessionTimeoutMinutes = 15;
    private String GameName = "";
    private String GameVersion = "";

    private boolean debugLog = true;

    public LuaLoader()
    {}

    // ---------------------------------------------------
    // Plugin lifecycle events
    // ---------------------------------------------------

    @Override
    public void onLoaded(CoronaRuntime runtime) {}

    @Override
    public void onStarted(CoronaRuntime runtime) {}

    @Override
    public void onSuspended(CoronaRuntime runtime) {}

    @Override
    public void onResumed(CoronaRuntime runtime) {}

    @Override
    public void onExiting(CoronaRuntime runtime) {}

    // ---------------------------------------------------
    // Plugin implementation
    // ---------------------------------------------------

    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new InitWrapper(),
                new StartTrackingWrapper(),
                new StopTrackingWrapper(),
                new LogEventWrapper(),
                new SetScreenNameWrapper()
        };
        // Index 1 holds the library name, and the registered table stays on the stack as the
        // returned value.
        String libName = L.toString( 1 );
        L.register(libName, luaFunctions);

        // Return the newly created library to Lua.
        return 1;
    }

    private class InitWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "init";
        }
        @Override
        public int invoke(LuaState L) {
            init(L);
            return 0;
        }
    }

    private class StartTrackingWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "start_tracking";
        }
        @Override
        public int invoke(LuaState L) {
            start_tracking(L);
            return 0;
        }
    }

    private class StopTrackingWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "stop_tracking";
        }
        @Override
        public int invoke(LuaState L) {
            stop_tracking(L);
            return 0;
        }
    }

    private class LogEventWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "log_event";
        }
        @Override
        public int invoke(LuaState L) {
            log_event(L);
            return 0;
        }
    }

    private class SetScreenNameWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "set_screen_name";
        }
        @Override
        public int invoke(LuaState L) {
            set_screen_name(L);
            return 0;
        }
    }

    /**
     * Argument 1 must be a table, otherwise nothing is read and no wrapper is created. Each
     * getField pushes a value that the following pop removes, and a value of the wrong type keeps
     * the current field.
     */
    public void init(LuaState L)
    {
        final int argIndex = 1;

        if (L.isTable(argIndex))
        {
            L.getField(argIndex, "property_id");
            if (L.isString(-1))
            {
                PropertyId = L.toString(-1);
            }

            L.pop(1);
            L.getField(argIndex, "session_timeout_min");
            if (L.isNumber(-1))
            {
                // The value is in minutes, so 30 here becomes an 1800-second session timeout
                // inside the wrapper.
                SessionTimeoutMinutes = L.toInteger(-1);
            }

            L.pop(1);
            L.getField(argIndex, "game_name");
            if (L.isString(-1))
            {
                GameName = L.toString(-1);
            }

            L.pop(1);
            L.getField(argIndex, "game_version");
            if (L.isString(-1))
            {
                GameVersion = L.toString(-1);
            }

            L.pop(1);
            L.getField(argIndex, "debug_log");
            if (L.isBoolean(-1))
            {
                debugLog = L.toBoolean(-1);
            }
            L.pop(1);

            // DebugLog is the static flag of the ad plugin's logger, so this overwrites whatever
            // the ad plugin's init set, and whichever init runs last decides logging for both.
            AdmobHelper.Log.DebugLog = debugLog;
            AdmobHelper.Log.logLine("Google Analytics Init: property_id=%s, game_name=%s game_version=%s", PropertyId, GameName, GameVersion);

            CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            // A repeated init replaces this wrapper, and its Initialize replaces the static
            // tracker shared by all wrappers.
            m_GoogleAnalyticsWrapper = new GoogleAnalyticsWrapper(activity);
            GoogleAnalyticsWrapper.GoogleAnalyticsParams Params = new GoogleAnalyticsWrapper.GoogleAnalyticsParams();
            Params.PropertyId = PropertyId;
            Params.SessionTimeoutMinutes = SessionTimeoutMinutes;
            Params.GameName = GameName;
            Params.GameVersion = GameVersion;

            m_GoogleAnalyticsWrapper.Initialize(Params);
        }
    }

    public void start_tracking(final LuaState L)
    {
        m_GoogleAnalyticsWrapper.StartTracking();
    }

    public void stop_tracking(final LuaState L)
    {
        m_GoogleAnalyticsWrapper.StopTracking();
    }

    /**
     * Arguments 1 to 3 are category, action and label, and each missing or non-string one is sent
     * as an empty string.
     */
    public void log_event(final LuaState L)
    {
        String Category = "";
        String Action = "";
        String Label = "";

        final int index = 1;

        if (L.isString(index))
        {
            Category = L.toString(index);
        }

        if (L.isString(index+1))
        {
            Action = L.toString(index+1);
        }

        if (L.isString(index+2))
        {
            Label = L.toString(index+2);
        }

        m_GoogleAnalyticsWrapper.LogEvent(Category, Action, Label);
    }

    /**
     * A missing or non-string argument 1 sets an empty screen name.
     */
    public void set_screen_name(final LuaState L)
    {
        String ScreenName = "";

        final int index = 1;

        if (L.isString(index))
        {
            ScreenName = L.toString(index);
        }

        m_GoogleAnalyticsWrapper.SetScreenName(ScreenName);
    }

}
