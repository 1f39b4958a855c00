/*
 * Draws one circle for each item of a ViewFlow, filled at the current position and outlined
 * everywhere else. ViewFlow supplies the position and count, and each update triggers a redraw.
 */
package com.aldenor.orpheodroidutils.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot a view of a ViewFlow, the shown one filled.
 */
public class CircleFlowIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private int count;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
    }

    void setPosition(int position, int count) {
        this.position = position;
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height, and the centres sit 3 radii apart around the
        // middle. With height 40 and count 3, the radius is 10 and x is width/2 - 30, width/2 and
        // width/2 + 30.
        float radius = getHeight() / 4f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == position ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(getWidth() / 2f + (i - (count - 1) / 2f) * 3 * radius, getHeight() / 2f, radius, paint);
        }
    }
}
