/*
 * Reuses the horizontal SeekBar by swapping width and height in the measure and size callbacks and
 * rotating the canvas a quarter turn before drawing, so the stock track and thumb appear upright;
 * touches are turned into progress from the Y coordinate by hand.
 */
package harry.bmd.equalizerfxbassbooster.ViewFolder;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and dragged vertically: the bottom is 0 and the top is the maximum.
 */
public class HARRY_VerticalSeekBar extends SeekBar {

    public HARRY_VerticalSeekBar(Context context) {
        super(context);
    }

    public HARRY_VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HARRY_VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped so the parent lays the track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // Measured as a horizontal bar with the specs swapped, then the result is swapped back, so
        // a bar measured 300 wide and 40 tall ends up 40 wide and 300 tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees and then shifting by the height puts the horizontal drawing's
        // start at the view's bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb is placed for the rotated size, so it is laid out again on every change.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Y grows downward, so it is inverted: with max 100 and height 400, a touch at
                // y=100 gives 100 - 25 = 75; touches beyond the view give values outside 0..max,
                // which SeekBar clamps.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                break;
        }
        // Every event is consumed while enabled, including actions not handled above.
        return true;
    }
}
