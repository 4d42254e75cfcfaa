package be.ixrotix.lastpost.lastpost.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar turned a quarter clockwise: progress 0 is at the top and a touch's y sets the progress.
 * The bar measures and lays itself out with width and height swapped, so the thumb's bounds.left is
 * its distance from the top.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The swapped sizes make SeekBar lay its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measured with the specs swapped, then the result is swapped back, so the view takes a
        // tall box while SeekBar works in a wide one.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // A quarter turn about the top-left corner leaves the bar left of the view; shifting by
        // the view's width in the turned frame brings it back.
        canvas.rotate(90);
        canvas.translate(0, -getWidth());
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar takes no touches and lets them go on to other views.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Example: max 100, height 400, touch at y 100 gives progress 25. Touches beyond
                // the ends are held to 0 and max by setProgress.
                setProgress((int) (getMax() * event.getY() / getHeight()));
                onScroll();
                break;
            default:
                break;
        }
        // Returning true keeps the later move and up events coming to this view.
        return true;
    }

    /**
     * Places the thumb again for the current progress, after a setProgress from outside.
     */
    public void onScroll() {
        // Running onSizeChanged again makes SeekBar place the thumb for the current progress in
        // the swapped frame.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
