/*
 * Draws a star outline with its inside filled from the left edge. The fill width is value percent
 * of the view width. The star path is rebuilt only when the size changes; each draw reuses it,
 * clipping the fill and then stroking the outline over it. Both paints take the orange colour
 * resource, so only the clip tells filled from empty.
 */
package com.valdelix.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.fath.mobilebank.R;

/**
 * A five-pointed star outline whose inside is filled from the left by value percent.
 */
public class StarView extends View {
    /**
     * Fills the clipped part of the star; linePaint strokes the whole outline over it.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays empty until the first onSizeChanged, so a draw before layout shows nothing.
     */
    private final Path star = new Path();
    /**
     * Read only in onDraw; setValue stores it without clamping.
     */
    private int value;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(getResources().getColor(R.color.orange));
        linePaint.setColor(getResources().getColor(R.color.orange));
        linePaint.setStyle(Paint.Style.STROKE);
        // A stroke of 1.5 dp: on a density of 2 it is 3 pixels wide, and onSizeChanged shrinks the
        // star by that much.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
    }

    /**
     * @param value 0..100, the share of the star that is filled
     */
    public void setValue(int value) {
        this.value = value;
        // Redraws with the new clip width; the path itself is not rebuilt.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps the points inside the view with room for the stroke: for 100x80 and a 3-pixel
        // stroke, outer is 80/2 - 3 = 37.
        float outer = Math.min(w, h) / 2f - linePaint.getStrokeWidth();
        star.reset();
        // Ten corners, alternating between the outer points and the inner notches.
        for (int i = 0; i < 10; i++) {
            // Corners are 36 degrees apart, and minus 90 degrees starts at the top: i = 0 gives
            // -PI/2, so the first point is straight above the centre.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            // Even corners are points and odd corners are notches at 0.4 of the outer radius, 14.8
            // for an outer radius of 37.
            float radius = i % 2 == 0 ? outer : outer * 0.4f;
            float x = w / 2f + (float) (radius * Math.cos(angle));
            float y = h / 2f + (float) (radius * Math.sin(angle));
            if (i == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The right edge is width * value / 100: a 100-pixel view with value 50 fills up to x =
        // 50. A value over 100 clips past the view and looks like 100.
        canvas.clipRect(0, 0, getWidth() * value / 100f, getHeight());
        canvas.drawPath(star, fillPaint);
        // Restores the full clip so the outline on the next line is drawn whole.
        canvas.restore();
        canvas.drawPath(star, linePaint);
    }
}
