package be.ixrotix.lastpost.lastpost;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts Main as the launcher does and drives it: taps, and the main looper's time.
 */
public final class TestApp {
    private TestApp() {
    }

    /**
     * Main, started with the launcher intent, once its timeline rows and images are loaded.
     */
    public static Main start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
        // AsyncTask runs Main's two tasks one after the other on its own threads: a task queued
        // behind them ends after both.
        FutureTask<Void> loaded = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        // SERIAL_EXECUTOR runs tasks in the order given, so this empty task ends only after Main's
        // two.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        try {
            // A load that never ends fails after 20 seconds instead of hanging the run.
            loaded.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Lets the main looper run the work the tasks left for it when they finished.
        idle();
        return main;
    }

    /**
     * Taps the view and lets the screen change and its animation run to their end.
     */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        // Runs whatever falls due on the main looper within the next two seconds of its clock.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
