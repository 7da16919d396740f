/*
 * Base for tests that run Lua as a game: run() writes the source to a temporary main.lua, starts
 * CoronaActivity on it, and keeps the controller so tests can pause, resume or exit the game. The
 * main looper is drained only by idle(), so work posted during a run waits for the test, and log()
 * filters Robolectric's captured log.
 */
package velvelor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// Runs Lua as a game's main.lua in CoronaActivity, and exits the game after each test
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
    /**
     * Set by run(); tests drive the lifecycle through it, and exit() reads it.
     */
    protected ActivityController<CoronaActivity> app;

    protected CoronaActivity run(String mainLua) throws IOException
    {
        // CoronaActivity runs the main.lua named by the Intent's data as a file path, so the
        // source must be on disk.
        File file = File.createTempFile("main", ".lua");
        file.deleteOnExit();
        Files.writeString(file.toPath(), mainLua);
        // main.lua runs inside create, so any error has been logged and any posted work queued by
        // the time this returns.
        app = Robolectric.buildActivity(CoronaActivity.class, new Intent(Intent.ACTION_MAIN, Uri.fromFile(file))).create().start().resume();
        return app.get();
    }

    @After
    public void exit()
    {
        // app is null if run() was never called, and a test that already destroyed the game is not
        // exited twice.
        if (app != null && !app.get().isDestroyed())
        {
            app.pause().stop().destroy();
        }
    }

    protected static void idle()
    {
        // Runs every task due on the main looper, including tasks posted by those tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The lines logged under the tag that start with the prefix, in order
    protected static List<String> log(String tag, String prefix)
    {
        // Kept in log order; an empty prefix matches every line of the tag.
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
        {
            if (item.msg.startsWith(prefix))
            {
                lines.add(item.msg);
            }
        }
        return lines;
    }
}
