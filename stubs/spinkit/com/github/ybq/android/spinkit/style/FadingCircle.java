/*
 * Stand-in for the FadingCircle drawable of the SpinKit library, which no registry here serves.
 * Written for this project from Utils.show_progressBar, its one caller: a Drawable with a
 * no-argument constructor and setColor(int) that draws a ring of dots in that colour.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FadingCircle extends Drawable {

    private static final int DOTS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float dot = size / 12f;
        float ring = size / 2f - dot;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            // the dots fade along the ring
            paint.setColor(color);
            paint.setAlpha(255 * (i + 1) / DOTS);
            canvas.drawCircle(bounds.exactCenterX() + (float) (ring * Math.sin(angle)),
                    bounds.exactCenterY() - (float) (ring * Math.cos(angle)), dot, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
