/*
 * Runs on a background thread and loads each entry's image, named in slot 7, from the assets
 * "images/" folder. Each image is scaled to 300 pixels wide and put into the caller's map under
 * that file name. TimelineAdapter looks up thumbnails in a map of this shape by the same key and
 * hides the image area when none is found.
 */
package be.ixrotix.lastpost.lastpost.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class TimelineImagesAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String LOGTAG = "thelastpost";
    private static final int MAX_WIDTH_PICTURE = 300;

    private ArrayList<String[]> timelist;
    private Context context;

    /**
     * The initializer is replaced by the constructor's argument, so results go into the map the
     * caller passed in.
     */
    private HashMap<String, Bitmap> imageList = new HashMap<>();

    public TimelineImagesAsyncTask(Context context, ArrayList<String[]> listTimeline, HashMap<String, Bitmap> listimages) {
        super();
        this.context = context;
        this.timelist = listTimeline;
        this.imageList = listimages;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (String[] item : this.timelist) {
            // Entries with no image name are skipped and get no thumbnail.
            if (item[7] != null) {
                try {
                    InputStream open = null;
                    try {
                        AssetManager assetManager = context.getAssets();
                        open = assetManager.open("images/" + item[7]);
                        Bitmap originalImage = BitmapFactory.decodeStream(open);

                        // The width is fixed at 300 and the height keeps the aspect ratio. For
                        // example, 600x400 gives a ratio of 1.5 and a 300x200 result; 400x800
                        // gives a ratio of 0.5 and a 300x600 result.
                        int width = originalImage.getWidth();
                        int height = originalImage.getHeight();
                        float bitmapRatio = (float) width / (float) height;
                        if (bitmapRatio > 0) {
                            width = MAX_WIDTH_PICTURE;
                            height = (int) (width / bitmapRatio);
                        } else {
                            height = MAX_WIDTH_PICTURE;
                            width = (int) (height * bitmapRatio);
                        }

                        Bitmap scaledImage = Bitmap.createScaledBitmap(originalImage, width, height, true);
                        imageList.put(item[7], scaledImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed whether decoding succeeded or failed.
                        try {
                            if (open != null)
                                open.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
