/*
 * Tests Home's clock-driven behaviour under FixedTime. It covers the five-digit counter and the
 * dashes shown before the reference time. It also covers which layout a given moment shows, the
 * countdown that starts the video, and the replay button. The last test checks that the bar is off
 * while a Home layout's transition runs.
 */
package be.ixrotix.lastpost.lastpost.home;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.FixedTime;
import be.ixrotix.lastpost.lastpost.Main;
import be.ixrotix.lastpost.lastpost.MyVideo;
import be.ixrotix.lastpost.lastpost.TestApp;
import be.ixrotix.lastpost.lastpost.timeline.Timeline;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Listed left to right, so joining their texts gives the counter as one number.
     */
    private static final int[] DIGITS = { R.id.home_counter_digit1, R.id.home_counter_digit2,
            R.id.home_counter_digit3, R.id.home_counter_digit4, R.id.home_counter_digit5 };

    private static String counter(Main main) {
        StringBuilder counter = new StringBuilder();
        for (int id : DIGITS) {
            counter.append(((TextView) main.findViewById(id)).getText());
        }
        return counter.toString();
    }

    @Test
    public void counterShowsTheCountOfAFixedDate() {
        // Two and a half days after 23 February 2015 20:00 Paris time: two whole days.
        try (FixedTime time = new FixedTime(FixedTime.paris(2015, 2, 26, 8, 0))) {
            // One minute after the reference time the count is 29864 (see the next test), so two
            // whole days later it reads 29866.
            assertEquals("29866", counter(TestApp.start()));
        }
    }

    @Test
    public void counterShowsDashesUntilTheReferenceTimeThenCounts() {
        // One minute before the reference time, every field shows a dash.
        try (FixedTime time = new FixedTime(FixedTime.paris(2015, 2, 23, 19, 59))) {
            Main main = TestApp.start();
            assertEquals("-----", counter(main));

            // Only the looper runs after this; the counter changes without a new start of Main.
            time.set(FixedTime.paris(2015, 2, 23, 20, 1));
            TestApp.idle();
            assertEquals("29864", counter(main));
        }
    }

    @Test
    public void layoutFollowsTheDate() {
        // Late on the evening before the ceremony day, Home has neither the countdown fields nor
        // the replay button.
        try (FixedTime time = new FixedTime(FixedTime.local(2015, 7, 8, 23, 59))) {
            Main main = TestApp.start();
            assertNull(main.findViewById(R.id.txt_hour));
            assertNull(main.findViewById(R.id.btn_replay));
        }
        try (FixedTime time = new FixedTime(FixedTime.local(2015, 7, 9, 19, 59))) {
            Main main = TestApp.start();
            // The countdown to 20:00 runs, in whole seconds left, and starts the video in the last.
            assertEquals("0", ((TextView) main.findViewById(R.id.txt_hour)).getText().toString());
            assertEquals("0", ((TextView) main.findViewById(R.id.txt_min)).getText().toString());
            assertEquals("59", ((TextView) main.findViewById(R.id.txt_sec)).getText().toString());
            assertNull(main.findViewById(R.id.btn_replay));
            assertNull(shadowOf(main).getNextStartedActivity());
            // Advancing 59 seconds reaches the last second before 20:00, in which the countdown
            // must start MyVideo.
            time.set(FixedTime.local(2015, 7, 9, 19, 59) + 59000);
            TestApp.idle();
            assertEquals(MyVideo.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            // Back on Home at 20:00 the same day, the replay layout shows.
            TestApp.tap(main.findViewById(R.id.main_btn_about));
            time.set(FixedTime.local(2015, 7, 9, 20, 0));
            // Coming back to Home lays it out again for the new time.
            TestApp.tap(main.findViewById(R.id.main_btn_home));
            assertNull(main.findViewById(R.id.txt_hour));
            assertNotNull(main.findViewById(R.id.btn_replay));
        }
        // On a day outside that evening and the ceremony day, here at midday, the replay layout
        // shows.
        try (FixedTime time = new FixedTime(FixedTime.local(2014, 12, 31, 12, 0))) {
            assertNotNull(TestApp.start().findViewById(R.id.btn_replay));
        }
    }

    @Test
    public void replayPlaysTheVideoUntilItEnds() {
        Main main = TestApp.start();
        main.findViewById(R.id.btn_replay).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MyVideo.class.getName(), started.getComponent().getClassName());
        // Builds the started activity from the same intent Home sent, as the system would.
        ActivityController<MyVideo> controller = Robolectric.buildActivity(MyVideo.class, started).setup();
        MyVideo video = controller.get();
        // MyVideo's content is the VideoView itself, the only child of android.R.id.content.
        ShadowVideoView videoView = shadowOf((VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(videoView.getVideoURIString().endsWith("/" + R.raw.ceremony));
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        assertFalse(video.isFinishing());

        // Invoking the registered listener directly simulates the end of playback; MyVideo does
        // not read the MediaPlayer argument, so null is enough.
        videoView.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void homeButtonOpensItsScreenWithTheBarOffDuringTheAnimation() {
        Main main = TestApp.start();
        // Frames only as the clock moves, so the animation can be seen running.
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.home_relative_layout_timeline).performClick();
        // 100 ms in, the transition is still running and the bar must be off.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(main.findViewById(R.id.main_btn_home).isEnabled());

        ShadowChoreographer.setPaused(false);
        // With frames resumed, the animation ends, the bar comes back on, and Timeline fills the
        // container.
        TestApp.idle();
        assertTrue(main.findViewById(R.id.main_btn_home).isEnabled());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Timeline);
    }
}
