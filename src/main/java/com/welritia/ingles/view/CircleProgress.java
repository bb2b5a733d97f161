/*
 * Draws a round timer dial inside the padded area. The dial is a full background disc with a pie
 * sector on top whose sweep follows the last value given to setPercentage. Each set call only
 * stores the value and asks for a redraw, and onDraw reads the stored value.
 */
package com.welritia.ingles.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welritia.ingles.R;

/**
 * Timer dial of the timed exercises: a pale disc with a sector for the share of time left, drawn
 * clockwise from twelve o'clock.
 */
public class CircleProgress extends View {

    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mBounds = new RectF();
    /**
     * Starts at 100, so a dial that is never set shows a full sector.
     */
    private int mPercentage = 100;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint.setColor(getResources().getColor(R.color.circle_progress_background));
        mSectorPaint.setColor(getResources().getColor(R.color.circle_progress_sector));
    }

    /**
     * Sets the share of time left, from 0 to 100, and redraws.
     */
    public void setPercentage(int percent) {
        mPercentage = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The side is the smaller of the padded width and height, so the dial stays round and is
        // anchored at the top-left padding corner rather than centred. For example, width 200 with
        // 10 padding each side and height 150 with no padding gives min(180, 150) = 150.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        mBounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
        canvas.drawOval(mBounds, mBackgroundPaint);
        // Starts at -90 degrees, which is twelve o'clock, and sweeps clockwise. At 25 percent the
        // sweep is 360 * 25 / 100 = 90 degrees, ending at three o'clock. With useCenter set to
        // true the arc is closed through the centre, so it fills as a wedge.
        canvas.drawArc(mBounds, -90, 360f * mPercentage / 100, true, mSectorPaint);
    }
}
