/*
 * A custom view holding one checked flag. performClick flips the flag through setChecked, which
 * redraws the view and notifies the single listener. onDraw paints only from that flag.
 */
package com.syviza.tools.autoclean.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round checkbox: a tap toggles it. Checked, it is a filled circle with a tick; unchecked, an
 * outline.
 */
public class SmoothCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    private boolean mChecked;
    private OnCheckedChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets taps reach performClick, which is where the toggle happens.
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * The listener fires on every call, including one from code or one that leaves the value
     * unchanged, so listeners must cope with repeats.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // The flag is toggled before super.performClick, so any OnClickListener on the view
        // already sees the new state.
        setChecked(!mChecked);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws within a square of the smaller side at the top-left. For example, 40 wide by 30
        // high gives size 30 and stroke 3.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        mPaint.setStrokeWidth(stroke);
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#4CAF50"));
            canvas.drawCircle(size / 2, size / 2, size / 2, mPaint);
            mTick.reset();
            // The tick points are fractions of size, so the tick scales with the view.
            mTick.moveTo(size * 0.28f, size * 0.5f);
            mTick.lineTo(size * 0.44f, size * 0.66f);
            mTick.lineTo(size * 0.74f, size * 0.36f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawPath(mTick, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.parseColor("#9E9E9E"));
            // The radius is cut by half the stroke because the outline is centred on the path. For
            // size 30 the radius is 13.5, and the ring's outer edge reaches exactly 15.
            canvas.drawCircle(size / 2, size / 2, (size - stroke) / 2, mPaint);
        }
    }
}
