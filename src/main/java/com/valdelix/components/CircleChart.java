/*
 * Stores int values and matching resolved colours. Every draw recomputes the slice angles from the
 * current values, then overlays an optional centre disc. Setters redraw at once and return the
 * chart so calls can be chained.
 */
package com.valdelix.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.valdelix.activities.AccountActivity;

/**
 * A pie chart: each value is a slice, its share of the sum, in the colour of the same index,
 * starting at the top and going clockwise. setActivity cuts a hole in the activity's background
 * colour, making it a ring.
 */
public class CircleChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Empty by default, so a chart with no data sums to 0 and draws nothing.
     */
    private int[] values = new int[0];
    private int[] colors = new int[0];
    /**
     * TRANSPARENT means no hole is drawn.
     */
    private int holeColor = Color.TRANSPARENT;

    public CircleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleChart setValues(int[] values) {
        // The array is kept by reference; changing it later shows only on the next redraw.
        this.values = values;
        invalidate();
        return this;
    }

    /**
     * @param colors resolved colours (not resource ids), one per value
     */
    public CircleChart setColors(int[] colors) {
        this.colors = colors;
        invalidate();
        return this;
    }

    public void setActivity(AccountActivity activity) {
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // With resolveRefs true, data holds the resolved background colour itself.
        holeColor = background.data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int sum = 0;
        for (int value : values)
            sum += value;
        // Skips drawing for empty or all-zero values and avoids dividing by zero below.
        if (sum == 0)
            return;
        // The chart is a square of the smaller side, anchored at the top-left corner.
        float size = Math.min(getWidth(), getHeight());
        bounds.set(0, 0, size, size);
        // Angles run clockwise from three o'clock, so -90 starts the first slice at twelve.
        float start = -90;
        for (int i = 0; i < values.length; i++) {
            // Example: values {1, 3} sum to 4, giving sweeps of 90 and 270 degrees.
            float sweep = 360f * values[i] / sum;
            // colors needs at least as many entries as values.
            paint.setColor(colors[i]);
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
        if (holeColor != Color.TRANSPARENT) {
            paint.setColor(holeColor);
            // The hole's radius is a quarter of size, half the pie's radius. Size 200 gives a pie
            // radius of 100 and a hole of 50.
            canvas.drawCircle(size / 2, size / 2, size / 4, paint);
        }
    }
}
