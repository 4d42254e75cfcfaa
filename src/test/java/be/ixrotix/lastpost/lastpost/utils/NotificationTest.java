/*
 * Robolectric tests of the daily reminder, driven through the "notification" and "timer"
 * preferences. When run, NotificationAlarm replaces any earlier alarm and, with the reminder on,
 * sets one at 20:00 minus the lead time. With the reminder off it leaves none. NotificationService
 * posts the reminder only from 19:45 to 20:00 inclusive and only with the reminder on. Its text is
 * chosen by lead time, and a tap on it opens Main. A boot broadcast starts NotificationAlarm
 * again.
 */
package be.ixrotix.lastpost.lastpost.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.FixedTime;
import be.ixrotix.lastpost.lastpost.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses commit(), which writes at once, so a service run right after reads the new values.
     */
    private void choose(boolean notification, int timer) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("notification", notification).putInt("timer", timer).commit();
    }

    /**
     * Runs NotificationAlarm's intent handling on the test thread, without going through the
     * started-service queue.
     */
    private void arm() {
        Robolectric.buildIntentService(NotificationAlarm.class, new Intent(app, NotificationAlarm.class)).create().handleIntent();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Runs NotificationService once, then gives the notification posted with id 0. A null result
     * means nothing was posted.
     */
    private Notification remind() {
        Robolectric.buildIntentService(NotificationService.class, new Intent(app, NotificationService.class)).create().handleIntent();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void eachLeadTimeHasItsAlarmTime() {
        // 9:00 comes before every alarm time, so each alarm falls on the same day.
        try (FixedTime time = new FixedTime(FixedTime.paris(2020, 1, 15, 9, 0))) {
            // Each row holds the lead time, then the expected hour and minute. For example, 15
            // gives 20:00 − 15 min = 19:45, and 0 gives 20:00.
            int[][] cases = { { 15, 19, 45 }, { 10, 19, 50 }, { 5, 19, 55 }, { 0, 20, 0 } };
            for (int[] c : cases) {
                choose(true, c[0]);
                arm();
                // The earlier alarm is cancelled: one is left.
                assertEquals(1, alarms().getScheduledAlarms().size());
                assertEquals(FixedTime.paris(2020, 1, 15, c[1], c[2]), alarms().peekNextScheduledAlarm().triggerAtTime);
            }
        }
    }

    @Test
    public void reminderOffCancelsWithoutANewAlarm() {
        choose(true, 10);
        arm();
        choose(false, 10);
        arm();
        // Switching off and re-arming cancels the earlier alarm and sets no new one.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void serviceRemindsWithTheLeadTimeText() {
        // 19:50 lies inside the reminder window.
        try (FixedTime time = new FixedTime(FixedTime.paris(2020, 1, 15, 19, 50))) {
            choose(true, 10);
            Notification notification = remind();
            assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
            assertEquals(app.getString(R.string.notification10), shadowOf(notification).getContentText());
            assertEquals(Main.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

            // The clock stays at 19:50 for every lead time, so the window does not depend on the
            // lead time. Only the text does.
            int[][] texts = { { 15, R.string.notification15 }, { 5, R.string.notification5 }, { 0, R.string.notification0 } };
            for (int[] text : texts) {
                choose(true, text[0]);
                assertEquals(app.getString(text[1]), shadowOf(remind()).getContentText());
            }
        }
    }

    @Test
    public void serviceRemindsOnlyBetween1945And2000WithTheReminderOn() {
        // The window's edges: 19:44 and 20:01 give nothing, while 19:45 and 20:00 both remind, so
        // both bounds are inclusive.
        try (FixedTime time = new FixedTime(FixedTime.paris(2020, 1, 15, 19, 44))) {
            choose(true, 15);
            assertNull(remind());
            time.set(FixedTime.paris(2020, 1, 15, 20, 1));
            assertNull(remind());
            choose(false, 15);
            time.set(FixedTime.paris(2020, 1, 15, 19, 50));
            // With the reminder off, nothing is posted even inside the window.
            assertNull(remind());

            choose(true, 15);
            time.set(FixedTime.paris(2020, 1, 15, 19, 45));
            assertEquals(app.getString(R.string.notification15), shadowOf(remind()).getContentText());
            time.set(FixedTime.paris(2020, 1, 15, 20, 0));
            assertEquals(app.getString(R.string.notification15), shadowOf(remind()).getContentText());
        }
    }

    @Test
    public void bootReceiverArmsTheAlarmAgain() {
        choose(true, 10);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivers the broadcast. The service it starts is only recorded, so the test runs it by
        // hand below.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationAlarm.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(NotificationAlarm.class, started).create().handleIntent();
        assertEquals(1, alarms().getScheduledAlarms().size());
    }
}
