/*
 * Helpers shared by the Robolectric tests. launch builds MainActivity from the package's launch
 * intent and drives it until it is visible. renderer reaches the GLView's private renderer by
 * reflection, so tests can call its callbacks themselves. The log helpers return the messages
 * ShadowLog captured for a tag; engine gives the lines under the native library's tag.
 */
package com.pelvanex.TonTonDungeon;

import android.content.Context;
import android.content.Intent;

import com.drukhigh.ttmhigh.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as Android does and reads what the engine stand-in logged. */
class Game {

    /** Launches the manifest's launcher activity through create, start, resume and visible. */
    static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The renderer that the layout's GLView made; tests call it in the GL thread's place. */
    static NativeGLRenderer renderer(MainActivity activity) {
        // The field is found by name at run time, so renaming mRenderer in GLView breaks this only
        // when the tests run.
        return ReflectionHelpers.getField(activity.findViewById(R.id.glview), "mRenderer");
    }

    static List<String> log(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            lines.add(item.msg);
        return lines;
    }

    static List<String> engine() {
        return log("dualcore_lib");
    }

    static String lastEngineLine() {
        List<String> lines = engine();
        // Throws IndexOutOfBoundsException if the engine has logged nothing yet.
        return lines.get(lines.size() - 1);
    }
}
