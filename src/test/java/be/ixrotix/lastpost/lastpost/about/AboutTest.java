/*
 * Checks that each link row on the About screen starts an ACTION_VIEW intent whose data is that
 * row's URL string.
 */
package be.ixrotix.lastpost.lastpost.about;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;
import be.ixrotix.lastpost.lastpost.TestApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void eachRowViewsItsUrl() {
        Main main = TestApp.start();
        // Reaches About through the bar, as a user would, so the screen change and its animation
        // have finished.
        TestApp.tap(main.findViewById(R.id.main_btn_about));

        // Row, and the string of the URL that it opens: both superact rows open the same one.
        int[][] rows = { { R.id.about_link_superact1, R.string.about_link_superact },
                { R.id.about_link_facebook, R.string.about_link_facebook },
                { R.id.about_link_twitter, R.string.about_link_twitter },
                { R.id.about_link_thelastpostproject, R.string.about_link_thelastpostproject },
                { R.id.about_link_superact2, R.string.about_link_superact },
                { R.id.about_link_1914, R.string.about_link_1914 } };
        for (int[] row : rows) {
            main.findViewById(row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent from its own row.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            // Comparing against the string resource ties the test to the URLs in resources, not to
            // literal addresses.
            assertEquals(main.getString(row[1]), started.getDataString());
        }
    }
}
