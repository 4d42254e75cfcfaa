/*
 * Opens Main's map screen and checks several features in turn. These are the markers built from
 * the loaded events, the category popup with its All row, and people mode. They also include
 * marker taps, the info window, and the jump from the info window to the timeline. The helpers
 * read everything through views. Markers are the children of the map view's first child, found by
 * content description. Popup rows come from the latest PopupWindow Robolectric recorded. A
 * checkbox's state is the drawable resource its ImageView was made from.
 */
package be.ixrotix.lastpost.lastpost.map;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;
import be.ixrotix.lastpost.lastpost.TestApp;
import be.ixrotix.lastpost.lastpost.timeline.Timeline;

import com.google.android.gms.maps.GoogleMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * start waits for the timeline rows and images, so the markers can be built when the map
     * opens.
     */
    private static Main openMap() {
        Main main = TestApp.start();
        TestApp.tap(main.findViewById(R.id.main_btn_map));
        return main;
    }

    private static View mapView(Main main) {
        // getSupportMapFragment is null when there was no network, so these helpers only work
        // after a successful open.
        return main.getMap().getSupportMapFragment().getView();
    }

    private static ViewGroup markers(Main main) {
        return (ViewGroup) ((ViewGroup) mapView(main)).getChildAt(0);
    }

    /**
     * Counts only visible ImageViews, so markers set to GONE and any other kind of child are not
     * counted.
     */
    private static int visibleMarkers(Main main) {
        int visible = 0;
        for (int i = 0; i < markers(main).getChildCount(); i++) {
            View child = markers(main).getChildAt(i);
            if (child instanceof ImageView && child.getVisibility() == View.VISIBLE) {
                visible++;
            }
        }
        return visible;
    }

    /**
     * Throws instead of returning null, so a missing marker fails with its title in the message.
     */
    private static View marker(Main main, String title) {
        for (int i = 0; i < markers(main).getChildCount(); i++) {
            if (title.equals(markers(main).getChildAt(i).getContentDescription())) {
                return markers(main).getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static String text(Main main, int id) {
        return ((TextView) mapView(main).findViewById(id)).getText().toString();
    }

    private static View popupRow(int id) {
        // Looks only at the most recently created popup, which is the one the last tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static int checkbox(int id) {
        // The resource that backs the checkbox image tells on from off, since both states use the
        // same ImageView.
        return shadowOf(((ImageView) popupRow(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void markersAreBuiltFromTheEvents() {
        Main main = openMap();
        // With every category shown, all 15 events have a marker.
        assertEquals(15, visibleMarkers(main));
        ImageView jutland = (ImageView) marker(main, "Battle of Jutland");
        assertEquals(60, jutland.getDrawable().getIntrinsicWidth());
        assertEquals(80, jutland.getDrawable().getIntrinsicHeight());

        GoogleMap map = main.getMap().getSupportMapFragment().getMap();
        assertEquals(50.5116, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(6f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void withoutNetworkTheMapStaysEmptyAndSaysWhy() {
        Main main = TestApp.start();
        // With no active network before the map opens, Map does not create the map fragment and
        // shows the map_error toast instead.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestApp.tap(main.findViewById(R.id.main_btn_map));

        assertNull(main.getMap().getSupportMapFragment());
        assertEquals(main.getString(R.string.map_error), ShadowToast.getTextOfLatestToast());

        // With no map the people and filter taps change nothing; the popup still opens.
        TestApp.tap(main.findViewById(R.id.map_btn_people));
        TestApp.tap(main.findViewById(R.id.map_btn_events));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        TestApp.tap(popupRow(R.id.map_event_naval));
        assertNull(main.getMap().getSupportMapFragment());
    }

    @Test
    public void filterRowHidesItsCategory() {
        Main main = openMap();
        TestApp.tap(main.findViewById(R.id.map_btn_events));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // Hiding the naval category hides both naval events, 15 − 2 = 13. It also turns off the
        // naval checkbox and the All checkbox.
        TestApp.tap(popupRow(R.id.map_event_naval));
        assertEquals(View.GONE, marker(main, "Battle of Jutland").getVisibility());
        assertEquals(View.GONE, marker(main, "Sinking of the Lusitania").getVisibility());
        assertEquals(13, visibleMarkers(main));
        assertEquals(R.drawable.map_checkbox_off, checkbox(R.id.map_event_naval_checkbox));
        assertEquals(R.drawable.map_checkbox_off, checkbox(R.id.map_event_all_checkbox));

        // Tapping the popup button while the popup shows closes it.
        TestApp.tap(main.findViewById(R.id.map_btn_popup));
        assertFalse(popup.isShowing());
    }

    @Test
    public void allFollowsTheFiveRows() {
        Main main = openMap();
        TestApp.tap(main.findViewById(R.id.map_btn_popup));

        // Unchecking All hides every marker and unchecks each category row.
        TestApp.tap(popupRow(R.id.map_event_all));
        assertEquals(0, visibleMarkers(main));
        assertEquals(R.drawable.map_checkbox_off, checkbox(R.id.map_event_social_checkbox));

        int[] rows = { R.id.map_event_social, R.id.map_event_military, R.id.map_event_political,
                R.id.map_event_naval, R.id.map_event_aviation };
        // All stays off until the fifth row is back on; only then does its checkbox turn on and
        // all 15 markers return.
        for (int row : rows) {
            assertEquals(R.drawable.map_checkbox_off, checkbox(R.id.map_event_all_checkbox));
            TestApp.tap(popupRow(row));
        }
        assertEquals(R.drawable.map_checkbox_on, checkbox(R.id.map_event_all_checkbox));
        assertEquals(15, visibleMarkers(main));
    }

    @Test
    public void peopleModeShowsThePeopleThenEventsComeBackFiltered() {
        Main main = openMap();
        TestApp.tap(main.findViewById(R.id.map_btn_events));
        TestApp.tap(popupRow(R.id.map_event_naval));

        // Switching to people closes the popup and replaces the events with the 8 people from the
        // database.
        TestApp.tap(main.findViewById(R.id.map_btn_people));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(8, visibleMarkers(main));
        // No info window for people.
        TestApp.tap(markers(main).getChildAt(0));
        assertEquals(8, markers(main).getChildCount());

        TestApp.tap(main.findViewById(R.id.map_btn_events));
        // Back in event mode, the naval filter set before still applies: 13 markers, not 15.
        assertEquals(13, visibleMarkers(main));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void markerTapCentresOnItAndOpensItsInfoWindow() {
        Main main = openMap();
        // A marker tap moves the camera onto the marker at zoom 14 and fills the info window.
        TestApp.tap(marker(main, "Battle of Jutland"));

        GoogleMap map = main.getMap().getSupportMapFragment().getMap();
        assertEquals(56.7, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
        assertEquals("Battle of Jutland", text(main, R.id.map_info_adapter_title));
        assertEquals("1916", text(main, R.id.map_info_adapter_year));
        // The month and day texts carry their own spaces, " May " and "31 ", while the year has
        // none.
        assertEquals(" May ", text(main, R.id.map_info_adapter_month));
        assertEquals("31 ", text(main, R.id.map_info_adapter_day));
    }

    @Test
    public void infoWindowDaySuffixes() {
        Main main = openMap();
        // Each pair is a marker title and the suffix its info window must show after the day.
        String[][] cases = { { "First day of the Somme", "st" }, { "First Last Post at the Menin Gate", "nd" },
                { "First gas attack at Ypres", "nd" }, { "Germany declares war on France", "rd" },
                { "Assassination in Sarajevo", "th" } };
        for (String[] c : cases) {
            TestApp.tap(marker(main, c[0]));
            assertEquals(c[1], text(main, R.id.map_info_adapter_diminutif));
        }
    }

    @Test
    public void infoWindowTapOpensTheTimelineOnThatEvent() {
        Main main = openMap();
        TestApp.tap(marker(main, "Battle of Jutland"));
        // The title's parent is the info window's root view, so tapping it counts as a tap on the
        // window.
        TestApp.tap((View) mapView(main).findViewById(R.id.map_info_adapter_title).getParent());

        Timeline timeline = main.getTimeline();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) == timeline);
        // The timeline is scrolled so that the tapped event's row, position 9, is the first
        // visible one.
        assertEquals(9, timeline.getListView().getFirstVisiblePosition());
    }
}
