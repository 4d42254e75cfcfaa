/*
 * Robolectric tests of Main's start. Launching must show Home with a digit in each of the five
 * counter fields. Recreating the activity from any other screen must bring it back on Home.
 */
package be.ixrotix.lastpost.lastpost;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.home.Home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launcherShowsHomeWithTheCounterDigits() {
        // start returns only after both loading tasks have finished and the main looper has run.
        Main main = TestApp.start();

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(Home.TAG));
        for (int id : new int[] { R.id.home_counter_digit1, R.id.home_counter_digit2, R.id.home_counter_digit3,
                R.id.home_counter_digit4, R.id.home_counter_digit5 }) {
            TextView digit = (TextView) main.findViewById(id);
            assertTrue(digit.isShown());
            // Each field holds exactly one character, and it must be a digit.
            assertTrue(digit.getText().toString().matches("[0-9]"));
        }
    }

    @Test
    public void recreatedOnAnyScreenItShowsHome() {
        for (int button : new int[] { R.id.main_btn_timeline, R.id.main_btn_map, R.id.main_btn_about,
                R.id.main_btn_preference }) {
            // A fresh activity for each button, so every run leaves from Home.
            ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
            TestApp.tap(controller.get().findViewById(button));
            // The system makes the shown screen again with its no-argument constructor.
            controller.recreate();
            TestApp.idle();
            // findFragmentById checks whatever fills the container, whatever its tag.
            assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof Home);
        }
    }
}
