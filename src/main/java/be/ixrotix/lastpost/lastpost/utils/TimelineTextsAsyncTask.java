/*
 * Runs on a background thread and parses the compiled timeline XML resource into string arrays
 * appended to the caller's list. Only text nodes matter: a text equal to a field marker selects a
 * slot, and the next text node is stored in that slot.
 */
package be.ixrotix.lastpost.lastpost.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;

import be.ixrotix.lastpost.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimelineTextsAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String LOGTAG = "thelastpost";

    private ArrayList<String[]> timelineList;
    private Context context;

    public TimelineTextsAsyncTask(Context context, ArrayList<String[]> listTimeline) {
        super();
        this.context = context;
        this.timelineList = listTimeline;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            XmlResourceParser ressource = context.getResources().getXml(R.xml.timeline);
            // Sequential entry number, starting at 0, stored in slot 0 of each entry.
            int id = 0;
            // The slot waiting for its value; 0 means none.
            int tag = 0;
            String[] timelineItem = null;

            int eventType = ressource.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.TEXT:
                        // Stores the value and resets the slot, so each marker applies only to the
                        // one text node that follows it.
                        if (tag > 0) {
                            timelineItem[tag] = ressource.getText();
                            tag = 0;
                        }
                        // "date" starts a new entry with 8 slots. Slot 0 gets the id, the entry is
                        // added to the list at once, and the date value that follows goes into
                        // slot 1. The other markers fill the current entry, so each entry's fields
                        // must come after its date marker.
                        if (ressource.getText().equals("date")) {
                            tag = 1;
                            timelineItem = new String[8];
                            timelineItem[0] = String.valueOf(id);
                            timelineList.add(timelineItem);
                            id++;
                        }
                        if (ressource.getText().equals("category")) tag = 2;
                        if (ressource.getText().equals("title")) tag = 3;
                        if (ressource.getText().equals("text")) tag = 4;
                        if (ressource.getText().equals("latitude")) tag = 5;
                        if (ressource.getText().equals("longitude")) tag = 6;
                        // Slots: 2 category, 3 title, 4 text, 5 latitude, 6 longitude and 7 the
                        // image file name that the image task and the adapter read.
                        if (ressource.getText().equals("imagePath")) tag = 7;
                        break;
                }
                eventType = ressource.next();
            }
            ressource.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
