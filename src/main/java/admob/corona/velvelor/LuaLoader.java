/*
 * Exposes interstitial and banner ad controls to Lua and sends ad events back to a Lua listener.
 * invoke registers one NamedJavaFunction wrapper per Lua-visible name, and each wrapper forwards
 * to the matching public method. Each of those methods reads positional Lua arguments and calls
 * the AdmobWrapper that init creates, so every method except init needs init to have run first.
 * Events travel the other way through the static dispatchEvent. It needs both the listener
 * reference stored by init and the task dispatcher created in onLoaded, and it queues a task that
 * builds and delivers the Lua event.
 */
package admob.corona.velvelor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/** Implements the library that interacts with Google Admob to show interstitial and banner ads */
@SuppressWarnings("unused")
public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

    /**
     * Static so that the static dispatchEvent can read it; it holds a Lua registry reference, and
     * every construction of this class resets it to -1.
     */
    private static int fListener; // The Lua listener, -1 when none is set.
    private AdmobWrapper mAdmob = null;

    /**
     * These start at the defaults shown and persist across init calls, so a key missing from a
     * later options table keeps the value an earlier init set.
     */
    private boolean testMode = false;
    private boolean childDirected = false;
    private boolean debugLog = true;


    /**
     * Registering as a runtime listener lets onLoaded create the task dispatcher, and it lets the
     * suspend, resume and exit callbacks reach the banner.
     */
    public LuaLoader()
    {
        fListener = -1;
        CoronaEnvironment.addRuntimeListener(this);
    }

    @Override
    public int invoke(LuaState L) {
        // Register this plugin into Lua with the following functions.
        NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                new InitWrapper(),
                new ShowIWrapper(),
                new LoadIWrapper(),
                new IsLoadedI(),
                new GetBannerHeight(),
                new GetDisplayDensity(),
                new GetDeviceType(),
                new ShowBWrapper(),
                new HideBWrapper()
        };
        // Index 1 holds the name under which the function table is registered; register leaves
        // that table on the stack as the single returned value.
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

    private class ShowIWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show_i";
        }

        @Override
        public int invoke(LuaState L) {
            show_i(L);
            return 0;
        }
    }

    private class LoadIWrapper implements NamedJavaFunction {

        @Override
        public String getName() {
            return "load_i";
        }

        @Override
        public int invoke(LuaState L) {
            load_i(L);
            return 0;
        }
    }

    private class IsLoadedI implements NamedJavaFunction {

        @Override
        public String getName() {
            return "is_loaded_i";
        }

        /**
         * Returns 1 because is_i_loaded pushes exactly one boolean; the getters below follow the
         * same rule, while the other wrappers push nothing and return 0.
         */
        @Override
        public int invoke(LuaState L) {
            is_i_loaded(L);
            return 1;
        }
    }

    private class GetBannerHeight implements NamedJavaFunction {
        @Override
        public String getName() {
            return "get_banner_height";
        }
        @Override
        public int invoke(LuaState L) {
            get_banner_height(L);
            return 1;
        }
    }

    private class GetDisplayDensity implements NamedJavaFunction {
        @Override
        public String getName() {
            return "get_display_density";
        }
        @Override
        public int invoke(LuaState L) {
            get_display_density(L);
            return 1;
        }
    }

    private class GetDeviceType implements NamedJavaFunction {
        @Override
        public String getName() {
            return "get_device_type";
        }
        @Override
        public int invoke(LuaState L) {
            get_device_type(L);
            return 1;
        }
    }

    private class ShowBWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "show_b";
        }

        @Override
        public int invoke(LuaState L) {
            show_b(L);
            return 0;
        }
    }

    private class HideBWrapper implements NamedJavaFunction {
        @Override
        public String getName() {
            return "hide_b";
        }
        @Override
        public int invoke(LuaState L) {
            hide_b(L);
            return 0;
        }
    }

    /**
     * Argument 1 may be a listener and argument 2 an options table, and either may be absent. Each
     * call builds a fresh AdmobWrapper from the current option fields and attaches two
     * ListenerCorona instances tagged "interstitial" and "banner", replacing whatever an earlier
     * init created.
     */
    public void init(LuaState L)
    {
        final int argIndex = 1;

        // Any value at argument 1 that isListener rejects leaves the existing listener reference
        // in place.
        if (CoronaLua.isListener(L, argIndex, LuaEventName))
        {
            // A later init replaces the listener, so the previous registry reference is deleted.
            CoronaLua.deleteRef(L, fListener);
            fListener = CoronaLua.newRef(L, argIndex);
        }

        final int nextIndex = argIndex+1;

        if (L.isTable(nextIndex))
        {
            // Each getField pushes one value and the pop after each check removes it, so the stack
            // ends where it started; a field that is absent or not a boolean leaves its option
            // unchanged.
            L.getField(nextIndex, "test_mode");
            if (L.isBoolean(-1))
            {
                testMode = L.toBoolean(-1);
            }

            L.pop(1);
            L.getField(nextIndex, "child_directed");
            if (L.isBoolean(-1))
            {
                childDirected = L.toBoolean(-1);
            }

            L.pop(1);
            L.getField(nextIndex, "debug_log");
            if (L.isBoolean(-1))
            {
                debugLog = L.toBoolean(-1);
            }
            L.pop(1);
            // The logging flag is updated only when an options table was passed.
            AdmobHelper.Log.DebugLog = debugLog;
            AdmobHelper.Log.logLine("Admob init: test_mode=%s, child_directed=%s debugLog=%s", testMode, childDirected, debugLog);
        }

        AdmobWrapper.AdmobParams params = new AdmobWrapper.AdmobParams();
        params.testMode = testMode;
        params.childDirected = childDirected;
        params.debugLog = debugLog;

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        mAdmob = new AdmobWrapper(activity, params);

        ListenerCorona interstitialListener = new ListenerCorona(mAdmob, "interstitial");
        mAdmob.InitInterstitial(interstitialListener);

        ListenerCorona bannerListener = new ListenerCorona(mAdmob, "banner");
        mAdmob.InitBanner(bannerListener);
    }

    public void show_i(LuaState L)
    {
        mAdmob.ShowInterstitial();
    }

    /**
     * A missing or non-string argument 1 sends an empty id to LoadInterstitial.
     */
    public void load_i(LuaState L)
    {
        String interstitialId = "";

        int index = 1;
        if (L.isString(index))
        {
            interstitialId = L.toString(index);
        }

        mAdmob.LoadInterstitial(interstitialId);
    }


    public void is_i_loaded(LuaState L)
    {
        boolean isLoaded = mAdmob.IsLoaded();
        L.pushBoolean(isLoaded);
    }

    /**
     * Reads up to four positional strings in the order id, type, horizontal position, vertical
     * position, and each missing or non-string one becomes an empty string; for example, a call
     * with three strings passes an empty vertical position.
     */
    public void show_b(LuaState L)
    {
        String bannerId = "";
        String bannerType = "";
        String verticalPosition = "";
        String horizontalPosition = "";

        int index = 1;
        if (L.isString(index))
        {
            bannerId = L.toString(index);
        }

        index += 1;
        if (L.isString(index))
        {
            bannerType = L.toString(index);
        }

        index += 1;
        if (L.isString(index))
        {
            horizontalPosition = L.toString(index);
        }

        index += 1;
        if (L.isString(index))
        {
            verticalPosition = L.toString(index);
        }

        mAdmob.ShowBanner(bannerId, bannerType, horizontalPosition, verticalPosition);
    }

    public void hide_b(LuaState L)
    {
        mAdmob.HideBanner();
    }

    /**
     * Reports whatever the wrapper last stored in LastBannerHeight; nothing is measured here.
     */
    public void get_banner_height(LuaState L)
    {
        int bannerHeightPixels = mAdmob.LastBannerHeight;
        L.pushInteger(bannerHeightPixels);
    }

    /**
     * density is Android's scale factor relative to a 160 dpi screen, for example 2.0 on a 320 dpi
     * display.
     */
    public void get_display_density(LuaState L)
    {
        Activity activity = mAdmob.getAndroidActivity();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        L.pushNumber(density);
    }

    public void get_device_type(LuaState L)
    {
        Activity activity = mAdmob.getAndroidActivity();
        Context context = activity.getApplicationContext();
        // Masking screenLayout isolates the size class; large and xlarge count as tablet, so a
        // normal-size screen yields "phone".
        boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        if (!isTablet)
        {
            L.pushString("phone");
        } else
        {
            L.pushString("tablet");
        }
    }





    //Lua Events Handling

    private static final String LuaEventName = "admobEvent";
    /**
     * Set in onLoaded and again in onResumed; while it is null, dispatchEvent drops events.
     */
    private static CoronaRuntimeTaskDispatcher taskDispatcher;

    /**
     * Both statics are copied once, so the check and the queued task see the same values even if
     * init or onExiting changes them meanwhile. The task runs later inside the runtime and builds
     * an adsRequest event with response, type and phase fields, using empty strings for nulls. It
     * then sends the event to the stored listener, and an exception there is printed rather than
     * passed to the caller.
     */
    protected static void dispatchEvent(final String finalResponse, final String finalType, final String finalPhase)
    {
        CoronaRuntimeTaskDispatcher dispatcher = taskDispatcher;
        final int ref = fListener;
        if (dispatcher == null || ref == -1)
        {
            return;
        }

        CoronaRuntimeTask task = new CoronaRuntimeTask()
        {
            @Override
            public void executeUsing(CoronaRuntime runtime)
            {
                try
                {
                    LuaState L = runtime.getLuaState();
                    // newEvent pushes the event table, so each setField(-2, ...) stores the string
                    // just pushed into that table.
                    CoronaLua.newEvent( L, "adsRequest" );

                    String response = finalResponse == null ? "" : finalResponse;
                    L.pushString(response);
                    L.setField(-2, "response");

                    String type = finalType == null ? "" : finalType;
                    L.pushString(type);
                    L.setField(-2, "type");

                    L.pushString(finalPhase == null ? "" : finalPhase);
                    L.setField(-2, "phase");

                    CoronaLua.dispatchEvent( L, ref, 0 );
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        };

        dispatcher.send(task);
    }

    @Override
    public void onLoaded( CoronaRuntime runtime )
    {
        // Set up this plugin to some global things
        LuaState L = runtime.getLuaState();
        taskDispatcher = new CoronaRuntimeTaskDispatcher(L);
    }

    @Override
    public void onStarted( CoronaRuntime runtime )
    {
    }

    @Override
    public void onSuspended( CoronaRuntime runtime )
    {
        // The null checks cover a runtime that suspends, resumes or exits before init has created
        // the wrapper.
        if (mAdmob != null)
        {
            mAdmob.PauseBanner();
            AdmobHelper.Log.logLine("Admob onSuspended");
        }
    }

    @Override
    public void onResumed( CoronaRuntime runtime )
    {
        if (mAdmob != null)
        {
            mAdmob.ResumeBanner();

            // Set up this plugin to some global things
            LuaState L = runtime.getLuaState();
            // The dispatcher is rebuilt from the resumed runtime's Lua state, but only once init
            // has run.
            taskDispatcher = new CoronaRuntimeTaskDispatcher(L);
            AdmobHelper.Log.logLine("Admob onResumed");
        }
    }

    @Override
    public void onExiting( CoronaRuntime runtime )
    {
        if (mAdmob != null)
        {
            mAdmob.DestroyBanner();
            // Releasing the reference and resetting the field to -1 makes later dispatchEvent
            // calls return without queuing anything.
            CoronaLua.deleteRef( runtime.getLuaState(), fListener );
            fListener = -1;
            AdmobHelper.Log.logLine("Admob onExiting");
        }
    }
}
