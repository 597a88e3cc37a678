// Stand-in for the range seek bar widget library: a bar that shows a level of 0..100 as a filled track.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    /**
     * Only a gray track and a white fill are drawn here, with no thumb, unlike the library's bar,
     * which also lets a drag change the level.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getHeight() / 3f, bottom = getHeight() * 2 / 3f, left = getPaddingLeft();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(left, top, left + w, bottom, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + w * progress / 100f, bottom, paint);
    }
}
