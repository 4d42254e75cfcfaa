package be.ixrotix.lastpost.lastpost.timeline;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;
import be.ixrotix.lastpost.lastpost.TestApp;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private static Main openTimeline() {
        Main main = TestApp.start();
        TestApp.tap(main.findViewById(R.id.main_btn_timeline));
        return main;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a fresh row with no view to recycle, so positions that are off screen
     * can be checked too.
     */
    private static View row(Main main, int position) {
        ListView list = main.getTimeline().getListView();
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listShowsTheParsedEvents() {
        Main main = openTimeline();
        // 15 rows, the same count that TimelineTextsAsyncTaskTest reads from the event texts.
        assertEquals(15, main.getTimeline().getListView().getAdapter().getCount());

        View gas = row(main, 7);
        assertEquals("22", text(gas, R.id.timeline_day));
        // The suffix and month strings both begin with a space. Day 22 takes " nd" because it ends
        // in 2 and is not 12.
        assertEquals(" nd", text(gas, R.id.timeline_diminutif));
        assertEquals(" OF APRIL", text(gas, R.id.timeline_month));
        // The row's text is column 4 of the parsed event.
        assertEquals(main.getTimelineList().get(7)[4], text(gas, R.id.timeline_text));
        assertEquals(View.VISIBLE, gas.findViewById(R.id.timeline_relative_layout_image).getVisibility());
        ImageView thumbnail = (ImageView) gas.findViewById(R.id.timeline_image);
        // The thumbnail is 300 px wide. The zoomed image in thumbnailZoomsAndShrinksBack is 600.
        assertEquals(300, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // Row 8 has no image, so its image frame is GONE, not INVISIBLE, and takes no space.
        assertEquals(View.GONE, row(main, 8).findViewById(R.id.timeline_relative_layout_image).getVisibility());
    }

    @Test
    public void daySuffixes() {
        Main main = openTimeline();
        // Position in the list, and the suffix of its day.
        Object[][] cases = { { 6, " st" }, { 9, " st" }, { 14, " nd" }, { 7, " nd" }, { 1, " rd" },
                { 0, " th" }, { 11, " st" } };
        for (Object[] c : cases) {
            assertEquals(c[1], text(row(main, (Integer) c[0]), R.id.timeline_diminutif));
        }
    }

    private static void touch(VerticalSeekBar seekBar, int progress) {
        // The finger lands half a step past the wanted value so that it falls inside that value's
        // band. For example, with height 260 and max 13, progress 5 gives 260 × 5.5 / 13 = 110 px.
        float y = seekBar.getHeight() * (progress + 0.5f) / seekBar.getMax();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, y, 0);
        seekBar.dispatchTouchEvent(event);
        event.recycle();
        TestApp.idle();
    }

    @Test
    public void seekBarJumpsToTheDateUnderTheFinger() {
        Main main = openTimeline();
        VerticalSeekBar seekBar = (VerticalSeekBar) main.findViewById(R.id.timeline_vertical_seek_bar);
        ListView list = main.getTimeline().getListView();
        View find = main.findViewById(R.id.timeline_find);
        // One step a date: fifteen events on fourteen dates.
        assertEquals(13, seekBar.getMax());

        // Down to the sixth date, 1 April 1915: its first event.
        touch(seekBar, 5);
        assertEquals(5, seekBar.getProgress());
        // Progress 5 is the sixth date, and that date's first event sits at list position 6.
        assertEquals(6, list.getFirstVisiblePosition());
        assertEquals("1915", text(main.getWindow().getDecorView(), R.id.timeline_find_year));
        // The floating date label moves with the thumb: its y matches the left of the thumb's
        // bounds.
        assertEquals(seekBar.getThumb().getBounds().left, (int) find.getY());

        // Up to 4 August 1914, which has two events: the first met walking up.
        touch(seekBar, 2);
        // The two 4 August events are rows 3 and 4, and the list must stop on 3.
        assertEquals(3, list.getFirstVisiblePosition());
    }

    @Test
    public void headerFollowsTheFirstVisibleEvent() {
        Main main = openTimeline();
        ListView list = main.getTimeline().getListView();
        TextView title = (TextView) main.findViewById(R.id.category_title);

        // Row 3 has a long title, which the header squeezes to a text scale of 0.8. Row 2's title
        // keeps the full scale of 1.
        list.setSelection(3);
        TestApp.idle();
        assertEquals("Britain declares war on the German Empire", title.getText().toString());
        assertEquals(0.8f, title.getTextScaleX(), 0.001f);
        // The month label shows the short month of the first visible event.
        assertEquals("Aug", text(main.getWindow().getDecorView(), R.id.timeline_find_month));

        list.setSelection(2);
        TestApp.idle();
        assertEquals(1f, title.getTextScaleX(), 0.001f);
    }

    @Test
    public void thumbnailZoomsAndShrinksBack() {
        Main main = openTimeline();
        View overlay = main.findViewById(R.id.relative_layout_expanded_image);
        View expanded = main.findViewById(R.id.expanded_image);

        // Tapping the first visible row's image frame opens the overlay with the image at twice
        // the thumbnail's width.
        TestApp.tap(main.getTimeline().getListView().getChildAt(0).findViewById(R.id.timeline_relative_layout_image));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, expanded.getVisibility());
        assertEquals(600, ((BitmapDrawable) ((ImageView) expanded).getDrawable()).getBitmap().getWidth());

        TestApp.tap(expanded);
        // Closing leaves the overlay INVISIBLE but makes the image GONE.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(View.GONE, expanded.getVisibility());
    }

    @Test
    public void eventTapOpensTheMapOnThatEvent() {
        Main main = openTimeline();
        ListView list = main.getTimeline().getListView();
        // Tapping row 4 must switch to the map, centred on that event's point at zoom 14, with its
        // info window showing the event's title.
        list.performItemClick(list.getChildAt(4), 4, 4);
        TestApp.idle();

        SupportMapFragment mapFragment = main.getMap().getSupportMapFragment();
        assertNotNull(mapFragment);
        GoogleMap map = mapFragment.getMap();
        assertEquals(50.8503, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(2.8850, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
        assertEquals("First Battle of Ypres", text(mapFragment.getView(), R.id.map_info_adapter_title));
    }
}
