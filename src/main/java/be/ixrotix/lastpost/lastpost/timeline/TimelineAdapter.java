/*
 * Binds each timeline entry, a string array, to a recycled row that shows the day with an ordinal
 * suffix, the month name and the body text. When a scaled thumbnail is cached under the entry's
 * image key, the row also shows a tappable thumbnail. Tapping it reloads the full image from
 * assets and animates an overlay view from the thumbnail's bounds to fill the container; tapping
 * the overlay animates it back. Both directions share mCurrentAnimator, so starting one cancels
 * whatever is running. Entries are read by slot: 1 holds the date string, 4 the text and 7 the
 * image file name.
 */
package be.ixrotix.lastpost.lastpost.timeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ixrotix.lastpost.R;
import be.ixrotix.lastpost.lastpost.Main;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class TimelineAdapter extends ArrayAdapter<String[]> {
    private final Context context;
    private List<String[]> timelineList;
    /**
     * Maps an image file name, taken from slot 7 of an entry, to its scaled thumbnail. Only the
     * reference passed in is stored, so thumbnails added to that map later show up the next time a
     * row is bound.
     */
    private HashMap<String, Bitmap> imageList;
    /**
     * Indexed by month number minus one, so it needs twelve names in calendar order.
     */
    private String[] months;
    /**
     * Ordinal suffixes; getView reads indices 0 to 3, so the array needs at least four entries.
     */
    private String[] diminutifs;
    private Typeface OpenSans;

    /**
     * The zoom-in or zoom-out animation now running, or null when idle. Both directions set it on
     * start and clear it on end or cancel, so a new tap can stop a half-finished animation.
     */
    private Animator mCurrentAnimator;
    private int mShortAnimationDuration;

    public TimelineAdapter(Context context, List<String[]> timelist, HashMap<String, Bitmap> imageList) {
        super(context, R.layout.timeline_item, timelist);
        this.context = context;
        this.timelineList = timelist;
        this.imageList = imageList;
        this.months = context.getResources().getStringArray(R.array.months_long);
        this.diminutifs = context.getResources().getStringArray(R.array.diminutifs);
        // Loaded once per adapter and applied only when a row is first inflated, since recycled
        // rows already carry the font.
        this.OpenSans = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        mShortAnimationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder {
        protected RelativeLayout timelineItemLayout;
        protected TextView timelineDay;
        protected TextView timelineDiminutif;
        protected TextView timelineMonth;
        protected TextView timelineText;

        protected RelativeLayout timelineRelativeLayoutImage;
        protected ImageView timelineImage;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String[] item = timelineList.get(position);

        View view = null;
        // A new row is inflated, its children are looked up, fonts are set and the holder is
        // stored in the tag; a recycled row is reused with the tag it already has.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(R.layout.timeline_item, null);
            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.timelineItemLayout = view.findViewById(R.id.timeline_item_layout);
            viewHolder.timelineDay = view.findViewById(R.id.timeline_day);
            viewHolder.timelineDiminutif = view.findViewById(R.id.timeline_diminutif);
            viewHolder.timelineMonth = view.findViewById(R.id.timeline_month);
            viewHolder.timelineText = view.findViewById(R.id.timeline_text);
            viewHolder.timelineRelativeLayoutImage = view.findViewById(R.id.timeline_relative_layout_image);
            viewHolder.timelineImage = view.findViewById(R.id.timeline_image);

            viewHolder.timelineDay.setTypeface(OpenSans);
            viewHolder.timelineDiminutif.setTypeface(OpenSans);
            viewHolder.timelineMonth.setTypeface(OpenSans);
            viewHolder.timelineText.setTypeface(OpenSans);

            view.setTag(viewHolder);
        } else {
            view = convertView;
        }

        ViewHolder holder = (ViewHolder) view.getTag();

        // The date is read by fixed character positions, 5-6 for the month and 8-9 for the day, so
        // a value shaped like "yyyy-07-04" gives month 7 and day "04". Any shorter or non-numeric
        // value makes substring or Integer.valueOf throw.
        int month = Integer.valueOf(item[1].substring(5, 7));
        String day = item[1].substring(8, 10);

        holder.timelineDay.setText(day);
        // Suffix indices come from the diminutifs array order: 0 for days 01, 21 and 31, 1 for 02
        // and 22, 3 for 03 and 23, 2 for all others.
        if (day.equals("01") || day.equals("21") || day.equals("31"))//1er, 21 ou 31
            holder.timelineDiminutif.setText(" " + diminutifs[0]);
        else if (day.equals("02") || day.equals("22"))//2e ou 22e
            holder.timelineDiminutif.setText(" " + diminutifs[1]);
        else if (day.equals("03") || day.equals("23"))//3e ou 23e
            holder.timelineDiminutif.setText(" " + diminutifs[3]);
        else                                          //...e
            holder.timelineDiminutif.setText(" " + diminutifs[2]);

        // With month 7, this reads months[6].
        holder.timelineMonth.setText(" OF " + months[month - 1]);
        holder.timelineText.setText(item[4]);

        // The thumbnail is shown only when the entry names an image and the map already holds its
        // thumbnail; otherwise the area is hidden. A null key simply makes containsKey return
        // false on a HashMap.
        if ((item[7] != null) & imageList.containsKey(item[7])) {
            holder.timelineImage.setImageBitmap(imageList.get(item[7]));
            holder.timelineRelativeLayoutImage.setVisibility(View.VISIBLE);
            // The tap decodes the full-size file from assets rather than using the cached scaled
            // copy. Any error is only printed, and then no zoom happens.
            holder.timelineRelativeLayoutImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AssetManager assetManager = context.getAssets();
                        InputStream image = assetManager.open("images/" + item[7]);
                        final Bitmap bitmap = BitmapFactory.decodeStream(image);
                        image.close();
                        zoomImageFromThumb(v, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // A recycled row may still show another entry's image, so the image is cleared and its
            // area hidden.
            holder.timelineImage.setImageDrawable(null);
            holder.timelineRelativeLayoutImage.setVisibility(View.GONE);
        }

        // The last row gets the list view's own height as its minimum, so it can be scrolled up to
        // the top. This needs the context to be a Main. Every other row is reset to 0, because a
        // recycled view may have been the last row before.
        if (position == (timelineList.size() - 1)) {
            holder.timelineItemLayout.setMinimumHeight(((Main) context).getTimeline().getListView().getHeight());
        } else
            holder.timelineItemLayout.setMinimumHeight(0);

        return view;
    }

    /**
     * Builds start bounds that match the thumbnail's position but use the container's aspect
     * ratio. It then animates the overlay's position and scale from those bounds to the
     * container's full bounds.
     */
    private void zoomImageFromThumb(final View thumbView, Bitmap bitmap) {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        final ImageView expandedImageView = ((Activity) context).findViewById(R.id.expanded_image);
        final RelativeLayout relativeLayoutExpandedImage = ((Activity) context).findViewById(R.id.relative_layout_expanded_image);
        expandedImageView.setImageBitmap(bitmap);

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // Both rectangles are taken in screen coordinates and then shifted by the container's
        // global offset, so both are measured from the container's top-left corner.
        thumbView.getGlobalVisibleRect(startBounds);
        ((Activity) context).findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        //scaling
        //on choisi le plus grand côté, est-ce la largeur ou longueur ? puis on calcule un rectangle proportionnel avec ce nouveau size pour qu'il soit centré
        float startScale;
        // The start rectangle is widened or heightened to the container's aspect ratio, centred on
        // the thumbnail. For example, a 1080x1920 container (ratio 0.5625) and a 300x200 thumbnail
        // (ratio 1.5) take the else branch: startScale = 300/1080 ≈ 0.278, startHeight ≈
        // 0.278*1920 ≈ 533 and deltaHeight ≈ (533-200)/2 ≈ 167, so top moves up 167 and bottom
        // moves down 167.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // The thumbnail is hidden so that only the overlay appears to move; the zoom-out's end and
        // cancel handlers restore it.
        thumbView.setAlpha(0f);
        expandedImageView.setVisibility(View.VISIBLE);
        relativeLayoutExpandedImage.setVisibility(View.VISIBLE);
        // The pivot is set to the top-left so scaling grows from the X/Y point the animators set.
        // With the default centre pivot, the scaled image would not line up with startBounds.
        expandedImageView.setPivotX(0f);
        expandedImageView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f));
        set.setDuration(mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        // Clears the shared field whether the zoom-in finishes or is cancelled, so a later tap
        // sees no running animation.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });
        set.start();
        // Stored after start so a tap on the overlay can cancel this animation.
        mCurrentAnimator = set;

        final float startScaleFinal = startScale;
        // Tapping the overlay reverses the zoom. Animators given only end values start from the
        // overlay's current properties, so it shrinks back from wherever the zoom-in had reached.
        expandedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentAnimator != null) {
                    mCurrentAnimator.cancel();
                }

                AnimatorSet set = new AnimatorSet();
                set
                        .play(ObjectAnimator.ofFloat(expandedImageView, View.X, startBounds.left))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScaleFinal));
                set.setDuration(mShortAnimationDuration);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                    }

                    // End and cancel do the same restore, so the thumbnail reappears and the
                    // overlay hides even when the zoom-out is interrupted.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        thumbView.setAlpha(1f);
                        expandedImageView.setVisibility(View.GONE);
                        relativeLayoutExpandedImage.setVisibility(View.INVISIBLE);
                        mCurrentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1f);
                        expandedImageView.setVisibility(View.GONE);
                        relativeLayoutExpandedImage.setVisibility(View.INVISIBLE);
                        mCurrentAnimator = null;
                    }
                });
                set.start();
                mCurrentAnimator = set;
            }
        });
    }
}
