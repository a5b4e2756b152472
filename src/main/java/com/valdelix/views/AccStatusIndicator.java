/*
 * A filled circle that marks a status by its colour. The colour is read once from android:color in
 * the layout, with gray when the attribute is absent. setColor later replaces it with a colour
 * resource and redraws.
 */
package com.valdelix.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round solid status mark. Its colour comes from android:color in the layout (gray if none) until
 * setColor is called.
 */
public class AccStatusIndicator extends View {
    /**
     * Only the colour changes; the circle is recomputed from the current size on each draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AccStatusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Asks for just the one attribute, so its value sits at index 0 of the returned array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.color});
        paint.setColor(a.getColor(0, Color.GRAY));
        // The TypedArray must be recycled once its value has been read.
        a.recycle();
    }

    /**
     * @param colorRes a colour resource id, e.g. R.color.turquoise
     */
    public void setColor(int colorRes) {
        // Takes a resource id, not a colour value; passing a raw ARGB int here fails the resource
        // lookup.
        paint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so the circle fits whatever the shape: a 40x20 view gets radius
        // 10, centred at (20, 10).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
