/*
 * Robolectric tests that launch the game through Game and check what reaches the engine's log: the
 * launch calls, surface setup, per-frame runs and rate logging, multi-touch events, lifecycle
 * order, logging and opening a URL. No GL surface is ever made here, so tests call the renderer's
 * callbacks themselves in the GL thread's place.
 */
package com.pelvanex.TonTonDungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.drukhigh.ttmhigh.R;
import com.pelrilin.PaintBallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void startsTheGame() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launch intent must resolve to MainActivity, or launch would build the
        // activity from a foreign intent.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        MainActivity activity = Game.launch().get();

        assertTrue(app instanceof GlobalApplication);
        // List equality means these two lines, in this order, are the only app-tag lines written
        // during launch.
        assertEquals(Arrays.asList("Multidex", "Igaw"), Game.log("TonTonDungeon"));
        assertSame(activity, PaintBallActivity.currentActivity);
        assertTrue(activity.findViewById(R.id.glview).isShown());
        // A dialog is up after launch. surfaceReadyInitsTheEngineAndResizes shows onSurfaceCreated
        // closing it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // nativeInit is absent because no surface exists until a test calls onSurfaceCreated.
        assertEquals(Arrays.asList("InitGooglePlayMarket()", "nativeSetKeyboardInit()", "nativeOnResume()"), Game.engine());
        // Reads the renderer's private frame interval, expected as 16.
        assertEquals(16L, (long) ReflectionHelpers.getField(Game.renderer(activity), "frameInterval"));
    }

    @Test
    public void surfaceReadyInitsTheEngineAndResizes() {
        MainActivity activity = Game.launch().get();
        View view = activity.findViewById(R.id.glview);
        NativeGLRenderer renderer = Game.renderer(activity);

        renderer.onSurfaceCreated(null, null);
        // nativeInit gets the view's own width and height, with assets last.
        assertEquals("nativeInit(" + view.getWidth() + ", " + view.getHeight() + ", assets)", Game.lastEngineLine());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        renderer.onSurfaceChanged(null, 480, 800);
        assertEquals("nativeOnChangeScreenSize(480, 800)", Game.lastEngineLine());
    }

    @Test
    public void framesRunTheEngineAndLogTheRealRate() {
        NativeGLRenderer renderer = Game.renderer(Game.launch().get());
        for (int i = 0; i < 50; i++) {
            // Backdating prevTime by 100 ms makes each frame count as 100 ms after the previous
            // one, whatever the real time taken.
            renderer.prevTime = System.currentTimeMillis() - 100;
            renderer.onDrawFrame(null);
        }

        int runs = 0;
        for (String line : Game.engine())
            if (line.startsWith("nativeRun("))
                runs++;
        // Each onDrawFrame must call nativeRun exactly once.
        assertEquals(50, runs);
        // 50 frames of 100 ms are two windows of about 2 s, each about 10 fps.
        List<String> fps = Game.log("FPS: ");
        // Lines are captured under the tag "FPS: ", but each message starts with "FPS : " (space
        // before the colon), which the substring strips; "FPS : 10.0" gives 10.0.
        assertEquals(2, fps.size());
        for (String line : fps) {
            float rate = Float.parseFloat(line.substring("FPS : ".length()));
            assertTrue(line, rate > 9 && rate < 11);
        }
    }

    @Test
    public void touchesReachTheEngineByPointerId() {
        View view = Game.launch().get().findViewById(R.id.glview);
        // The pointer index sits in the action's upper bits: ACTION_POINTER_UP is 6 and the shift
        // is 8, so index 1 gives 6 | 256 = 262.
        int pointerUp1 = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1, 2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 1, 2));
        view.dispatchTouchEvent(touch(pointerUp1, 0, 1, 2));
        // Finger 2 now stands at index 1.
        view.dispatchTouchEvent(touch(pointerUp1, 0, 2));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0));

        List<String> touches = new ArrayList<String>();
        for (String line : Game.engine())
            if (line.startsWith("nativeTouchEvent"))
                touches.add(line.substring("nativeTouchEvent".length()));
        // Each entry reads (pointer id, engine action, x, y), with action 0 for down, 1 for move
        // and 2 for up. Down and up send only the pointer at the action's index, while move sends
        // every pointer. For example, the second pointerUp1 reaches id 2, which now stands at
        // index 1. Cancel arrives as an up, like ACTION_UP.
        assertEquals(Arrays.asList("(0, 0, 1, 2)", "(1, 0, 11, 12)", "(2, 0, 21, 22)",
                "(0, 1, 1, 2)", "(1, 1, 11, 12)", "(2, 1, 21, 22)",
                "(1, 2, 11, 12)", "(2, 2, 21, 22)", "(0, 2, 1, 2)", "(0, 2, 1, 2)"), touches);
    }

    @Test
    public void pauseResumeAndQuitReachTheEngine() {
        ActivityController<MainActivity> game = Game.launch();
        View view = game.get().findViewById(R.id.glview);
        NativeGLRenderer renderer = Game.renderer(game.get());
        renderer.onSurfaceCreated(null, null);
        // Launch leaves the game visible. The pause and resume below toggle this flag before the
        // engine hears of them.
        assertTrue(PaintBallActivity.activityVisible);

        game.pause();
        assertFalse(PaintBallActivity.activityVisible);
        game.resume();
        assertTrue(PaintBallActivity.activityVisible);
        // The resumed GL view's new context calls onSurfaceCreated again.
        renderer.onSurfaceCreated(null, null);
        // Stop sends nothing to the engine, so the expected list ends with one pause and the
        // destroy.
        game.pause().stop().destroy();

        String init = "nativeInit(" + view.getWidth() + ", " + view.getHeight() + ", assets)";
        assertEquals(Arrays.asList("InitGooglePlayMarket()", "nativeSetKeyboardInit()", "nativeOnResume()", init,
                "nativeOnPause()", "nativeOnResume()", init, "nativeOnPause()", "nativeOnDestroy()"), Game.engine());
    }

    @Test
    public void engineLogReachesTheAndroidLog() {
        Game.launch();
        // The static call reaches MainActivity's Log_Android, which writes under the TonTonDungeon
        // tag. Only the last line is checked because launch wrote earlier ones.
        PaintBallActivity.Log_Android_Static("stage 3 loaded");
        List<String> lines = Game.log("TonTonDungeon");
        assertEquals("stage 3 loaded", lines.get(lines.size() - 1));
    }

    @Test
    public void openUrlStartsAView() {
        MainActivity activity = Game.launch().get();
        PaintBallActivity.OpenURL("https://example.com/news");
        // The intent is started from the launched activity, which shows OpenURL acts through it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());
    }

    /** Pointer id n stands at (10 n + 1, 10 n + 2). */
    private static MotionEvent touch(int action, int... ids) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer id 2, for example, stands at (21, 22).
            coords[i].x = 10 * ids[i] + 1;
            coords[i].y = 10 * ids[i] + 2;
        }
        // Pointer index i holds ids[i]. The times, meta state, button state, device, edge flags,
        // source and flags are all 0, and both precisions are 1.
        return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
