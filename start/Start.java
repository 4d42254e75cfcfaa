package be.ixrotix.lastpost.lastpost;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The host's part of the start: launches Main as a launcher would, lets its main looper run, and
 * prints the text of every TextView shown on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Main main = Robolectric.buildActivity(Main.class, launcher).setup().get();
        // Two seconds of looper time let delayed work posted at launch run before printing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown() also checks the parents, so text under a hidden parent is skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
