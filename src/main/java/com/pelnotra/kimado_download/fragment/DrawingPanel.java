/*
 * Draws two rose-curve outlines around a point moved from the centre by offsetX and offsetY. The
 * large one has petals lobes, and a smaller one turns the other way, each in a hue that drifts
 * with phase. When moving is true, every draw advances phase and schedules the next draw 16 ms
 * later, so the figure keeps animating while the view is drawn.
 */
package com.pelnotra.kimado_download.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class DrawingPanel extends View {

    int petals;
    int offsetX, offsetY;
    boolean moving;
    float phase = 0;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path path = new Path();

    public DrawingPanel(Context context, int petals, int offsetX, int offsetY, boolean moving) {
        super(context);
        this.petals = petals;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.moving = moving;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        setBackgroundColor(Color.BLACK);
    }

    // A rose of `petals` lobes, and a smaller one turning the other way.
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f + offsetX;
        float cy = getHeight() / 2f + offsetY;
        float radius = Math.min(getWidth(), getHeight()) * 0.45f;
        for (int layer = 0; layer < 2; layer++) {
            float r = layer == 0 ? radius : radius * 0.55f;
            // Dividing by petals slows the rotation as the petal count grows; the two layers turn
            // in opposite directions.
            float turn = layer == 0 ? phase / petals : -phase / petals;
            path.reset();
            // The 361 steps run from 0 to 360 inclusive, so the last point repeats the first
            // before close.
            for (int i = 0; i <= 360; i++) {
                double t = Math.toRadians(i);
                // The radius swings between 60% and 100% of r, giving petals lobes per turn. With
                // petals 5 and phase 0, the first peak falls at t = 18 degrees, where sin(90
                // degrees) = 1.
                double rr = r * (0.6 + 0.4 * Math.sin(petals * t + phase));
                float x = cx + (float) (rr * Math.cos(t + turn));
                float y = cy + (float) (rr * Math.sin(t + turn));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            // The hue completes a full cycle every 18 units of phase, that is 360 / 20. The inner
            // layer is offset by 120 degrees. At 0.05 per frame, a cycle takes 360 frames.
            paint.setColor(Color.HSVToColor(new float[]{(phase * 20 + layer * 120) % 360, 1f, 1f}));
            canvas.drawPath(path, paint);
        }
        if (moving) {
            // Each draw moves the petals by 0.05 radians and asks for a redraw 16 ms later.
            phase += 0.05f;
            postInvalidateDelayed(16);
        }
    }
}
