/*
 * Starts a game: runs a main.lua (the system property main.lua, example/main.lua by default) in
 * CoronaActivity under Robolectric, the Android host here, with the Android log on standard
 * output. The device gets an ANDROID_ID first; the main looper runs until idle, then the app is
 * suspended, resumed and exited.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.ansca.corona.CoronaActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric gives this run an Android host, so CoronaActivity runs without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void run()
    {
        // Logcat goes to standard output, so the game's print lines and the plug-ins' logs are
        // visible.
        ShadowLog.stream = System.out;
        // This must come before the activity is built, because main.lua runs inside setup() and
        // may read the id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c9a7b3d2e41");
        // A relative path is resolved against the working directory.
        Uri mainLua = Uri.fromFile(new File(System.getProperty("main.lua", "example/main.lua")));

        ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class, new Intent(Intent.ACTION_MAIN, mainLua)).setup();
        // Idling between steps lets work posted to the main looper, such as ad answers, run before
        // the next lifecycle step.
        shadowOf(Looper.getMainLooper()).idle();
        app.pause();
        shadowOf(Looper.getMainLooper()).idle();
        app.resume();
        shadowOf(Looper.getMainLooper()).idle();
        app.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
