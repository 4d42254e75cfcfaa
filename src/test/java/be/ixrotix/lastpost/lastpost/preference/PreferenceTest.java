/*
 * Robolectric tests of the settings screen that Main opens from its preference button. The first
 * test switches the reminder on, picks a lead time, goes home and comes back. It checks that the
 * lead-time boxes appear only with the reminder on, that exactly one box is marked, and that the
 * choice is saved under "timer" and shown again. The second test goes home with the reminder on
 * and checks that this starts NotificationAlarm. It then runs that service and checks the daily
 * wake-up alarm it schedules for NotificationService.
 */
package be.ixrotix.lastpost.lastpost.preference;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.FixedTime;
import be.ixrotix.lastpost.lastpost.Main;
import be.ixrotix.lastpost.lastpost.TestApp;
import be.ixrotix.lastpost.lastpost.utils.NotificationAlarm;
import be.ixrotix.lastpost.lastpost.utils.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

    /**
     * Gives the resource id that the view's background drawable was inflated from, read through
     * Robolectric's shadow, so the tests can tell settings_box_on from settings_box_off without
     * comparing drawables.
     */
    private static int box(Main main, int id) {
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void choicesAreKeptAndShownAgain() {
        Main main = TestApp.start();
        TestApp.tap(main.findViewById(R.id.main_btn_preference));
        // While the reminder is off, the lead-time boxes are hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.preference_10min_btn).getVisibility());

        TestApp.tap(main.findViewById(R.id.preference_notif_btn));
        assertEquals(View.VISIBLE, main.findViewById(R.id.preference_10min_btn).getVisibility());
        // With no choice made yet, the 10-minute box is marked on, which matches the default of 10
        // that the test passes to getInt below.
        assertEquals(R.drawable.settings_box_on, box(main, R.id.preference_10min_btn));
        TestApp.tap(main.findViewById(R.id.preference_15min_btn));
        assertEquals(R.drawable.settings_box_on, box(main, R.id.preference_15min_btn));
        // Choosing 15 turns 10 off: only one box is marked at a time.
        assertEquals(R.drawable.settings_box_off, box(main, R.id.preference_10min_btn));
        // The fallback of 10 is only used when nothing was saved, so reading 15 proves the tap was
        // written.
        assertEquals(15, PreferenceManager.getDefaultSharedPreferences(main).getInt("timer", 10));

        // Going home and back must show the same toggle, boxes and marks as before.
        TestApp.tap(main.findViewById(R.id.main_btn_home));
        TestApp.tap(main.findViewById(R.id.main_btn_preference));
        assertTrue(((ToggleButton) main.findViewById(R.id.preference_notif_btn)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.preference_at20_btn).getVisibility());
        assertEquals(R.drawable.settings_box_on, box(main, R.id.preference_15min_btn));
        assertEquals(R.drawable.settings_box_off, box(main, R.id.preference_5min_btn));

        // A tap on the row switches it too.
        TestApp.tap(main.findViewById(R.id.preference_notif_relative_layout));
        assertFalse(((ToggleButton) main.findViewById(R.id.preference_notif_btn)).isChecked());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.preference_15min_btn).getVisibility());
        // The fallback here is true, so reading false proves the row tap saved the new value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("notification", true));
    }

    @Test
    public void leavingSettingsSchedulesTheAlarm() {
        // With the clock at 10:00 and a 5-minute lead time, the alarm is due 5 minutes before
        // 20:00 on the same day, so at 19:55.
        try (FixedTime time = new FixedTime(FixedTime.paris(2020, 6, 1, 10, 0))) {
            Main main = TestApp.start();
            TestApp.tap(main.findViewById(R.id.main_btn_preference));
            TestApp.tap(main.findViewById(R.id.preference_notif_btn));
            TestApp.tap(main.findViewById(R.id.preference_5min_btn));
            TestApp.tap(main.findViewById(R.id.main_btn_home));

            // Robolectric records started services instead of running them, so the test builds
            // NotificationAlarm from the recorded intent and runs it itself.
            Intent started = shadowOf(main).getNextStartedService();
            assertEquals(NotificationAlarm.class.getName(), started.getComponent().getClassName());
            Robolectric.buildIntentService(NotificationAlarm.class, started).create().handleIntent();

            // The alarm must wake the device (RTC_WAKEUP), repeat daily, and fire a PendingIntent
            // aimed at NotificationService.
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(FixedTime.paris(2020, 6, 1, 19, 55), alarm.triggerAtTime);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            assertEquals(NotificationService.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
    }
}
