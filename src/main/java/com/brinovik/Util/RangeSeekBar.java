/*
 * Draws a bar with two thumbs and turns touches into a selected range. The selection is held as
 * two fractions of the bar; track maps a touch x to a clamped fraction for whichever thumb
 * ACTION_DOWN picked, then invalidates and notifies the listener. toValue maps a fraction back to
 * a number between the absolute bounds, boxed as the type of absoluteMin. setRangeValues always
 * resets the selection to the full range, so set the bounds before restoring a saved selection.
 */
package com.brinovik.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that selects a range between an absolute minimum and maximum. The filter
 * screens inflate it from layouts; values are of the type of the numbers given to setRangeValues
 * (Integer, Long, Float or Double; 0 to 100 as Integers until then).
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * pressedThumb holds one of these; NONE between gestures makes track ignore moves.
     */
    private static final int NONE = 0, MIN = 1, MAX = 2;
    private static final int LINE_COLOR = 0xFFBDBDBD, RANGE_COLOR = 0xFF33B5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private T absoluteMin, absoluteMax;
    // Selected values as fractions of the whole range, 0 <= normalizedMin <= normalizedMax <= 1.
    private double normalizedMin = 0d, normalizedMax = 1d;
    private int pressedThumb = NONE;
    private OnRangeSeekBarChangeListener<T> listener;

    @SuppressWarnings("unchecked")
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten density-independent pixels in screen pixels, for example 20 px at density 2; it also
        // sets the bar's thickness and preferred size.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
        // These casts leave the defaults as Integers whatever T is, until setRangeValues replaces
        // them.
        setRangeValues((T) Integer.valueOf(0), (T) Integer.valueOf(100));
    }

    /** Sets the bounds and selects the whole range. */
    public void setRangeValues(T min, T max) {
        absoluteMin = min;
        absoluteMax = max;
        resetSelectedValues();
    }

    public void resetSelectedValues() {
        normalizedMin = 0d;
        normalizedMax = 1d;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        double min = absoluteMin.doubleValue();
        // Linear mapping; for bounds 100 and 500, a fraction of 0.25 gives 100 + 0.25 * 400 = 200.
        double v = min + normalized * (absoluteMax.doubleValue() - min);
        Number n;
        // Only absoluteMin's type decides the result; anything other than Double, Float or Long is
        // rounded to an Integer, so 3.6 becomes 4.
        if (absoluteMin instanceof Double) {
            n = v;
        } else if (absoluteMin instanceof Float) {
            n = (float) v;
        } else if (absoluteMin instanceof Long) {
            n = Math.round(v);
        } else {
            n = (int) Math.round(v);
        }
        return (T) n;
    }

    /**
     * The bar is inset by one thumb radius at each end, so a thumb at fraction 0 or 1 is drawn
     * fully inside the padding.
     */
    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float toX(double normalized) {
        return (float) (left() + normalized * (right() - left()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20 radii of width and 4 radii of height plus vertical padding; resolveSize lets
        // an exact or at-most spec from the parent override these.
        setMeasuredDimension(resolveSize((int) (20 * thumbRadius), widthMeasureSpec),
                resolveSize((int) (4 * thumbRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // cy is the vertical centre of the padded area; the bar is half a radius thick in total.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = thumbRadius / 4;
        float xMin = toX(normalizedMin), xMax = toX(normalizedMax);
        paint.setColor(LINE_COLOR);
        canvas.drawRect(left(), cy - half, right(), cy + half, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawRect(xMin, cy - half, xMax, cy + half, paint);
        // The thumb being dragged is drawn 20% larger.
        canvas.drawCircle(xMin, cy, pressedThumb == MIN ? thumbRadius * 1.2f : thumbRadius, paint);
        canvas.drawCircle(xMax, cy, pressedThumb == MAX ? thumbRadius * 1.2f : thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb moves; when both sit on one spot, the one that can move toward x.
                float xMin = toX(normalizedMin), dMin = Math.abs(x - xMin), dMax = Math.abs(x - toX(normalizedMax));
                if (dMin != dMax) {
                    pressedThumb = dMin < dMax ? MIN : MAX;
                } else {
                    // With both thumbs at fraction 1 and a touch exactly on them, normalizedMin >=
                    // 0.5 picks MIN, the thumb that can still move left; at fraction 0, MAX is
                    // picked.
                    pressedThumb = x < xMin || (x == xMin && normalizedMin >= 0.5d) ? MIN : MAX;
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once a thumb is grabbed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                track(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                track(x);
                return true;
            case MotionEvent.ACTION_UP:
                track(x);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NONE;
                setPressed(false);
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void track(float x) {
        // right() <= left() when the view is no wider than two radii plus padding; going on would
        // divide by zero or a negative span.
        if (pressedThumb == NONE || right() <= left()) {
            return;
        }
        // Worked example: left 20, right 220, x 120 gives 0.5; a touch beyond either end clamps to
        // 0 or 1.
        double n = Math.max(0d, Math.min(1d, (x - left()) / (right() - left())));
        double oldMin = normalizedMin, oldMax = normalizedMax;
        if (pressedThumb == MIN) {
            // Each thumb is held on its own side of the other, which keeps normalizedMin <=
            // normalizedMax.
            normalizedMin = Math.min(n, normalizedMax);
        } else {
            normalizedMax = Math.max(n, normalizedMin);
        }
        invalidate();
        // The listener only hears of real changes, and gets both values converted through toValue.
        if (listener != null && (oldMin != normalizedMin || oldMax != normalizedMax)) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
