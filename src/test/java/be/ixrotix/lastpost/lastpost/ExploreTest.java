package be.ixrotix.lastpost.lastpost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import be.ixrotix.lastpost.R;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    @Test
    public void explore() {
        Main main = TestApp.start();
        System.out.println("rows " + main.getTimelineList().size() + " images " + main.getImageList().keySet());
        TestApp.tap(main.findViewById(R.id.main_btn_map));
        System.out.println("map child " + main.getMap().getSupportMapFragment());
        TestApp.tap(main.findViewById(R.id.main_btn_about));
        TestApp.tap(main.findViewById(R.id.main_btn_map));
        System.out.println("map child 2 " + main.getMap().getSupportMapFragment());
        TestApp.tap(main.findViewById(R.id.main_btn_timeline));
        TestApp.tap(main.findViewById(R.id.main_btn_preference));
        TestApp.tap(main.findViewById(R.id.main_btn_home));
        System.out.println("done");
    }
}
