/*
 * Runs TimelineTextsAsyncTask to completion and checks that it fills the given list with 15 string
 * rows. Each row keeps its fields at fixed indexes: id, date, a number, title, then latitude,
 * longitude and image file at 5 to 7, with null where an event has no image.
 */
package be.ixrotix.lastpost.lastpost.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TimelineTextsAsyncTaskTest {

    @Test
    public void rowsHoldEachFieldInItsSlot() throws Exception {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        // get() blocks until the task has finished, so the rows are filled before the asserts run.
        new TimelineTextsAsyncTask(RuntimeEnvironment.getApplication(), rows).execute().get();

        assertEquals(15, rows.size());
        String[] first = rows.get(0);
        assertArrayEquals(new String[] { "0", "1914-06-28", "2", "Assassination in Sarajevo" }, Arrays.copyOf(first, 4));
        assertEquals("43.8563", first[5]);
        assertEquals("18.4131", first[6]);
        assertEquals("sarajevo.png", first[7]);

        String[] britain = rows.get(3);
        assertEquals("3", britain[0]);
        assertEquals("1914-08-04", britain[1]);
        assertEquals("-0.1276", britain[6]);
        // No image for this event.
        assertNull(britain[7]);
    }
}
