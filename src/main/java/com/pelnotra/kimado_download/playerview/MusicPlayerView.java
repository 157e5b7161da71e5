/*
 * The round now-playing view: the cover clipped to a circle, turning while started, inside a ring
 * that shows the progress (seconds) out of the max.
 */
package com.pelnotra.kimado_download.playerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rotation comes from a runnable that reposts itself, adding one degree every 30 ms, so a full
 * turn takes about 10.8 seconds. Each step only invalidates the view, and onDraw applies the
 * angle.
 */
public class MusicPlayerView extends View {

    /**
     * Set by start and cleared by stop.
     */
    public boolean isRotating;
    private Drawable cover;
    private float angle;
    /**
     * A max of 0 or less skips the progress arc entirely and avoids dividing by zero.
     */
    private int progress, max = 100;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws so onDraw allocates nothing.
     */
    private final Path clip = new Path();
    private final RectF ring = new RectF();

    private final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            angle = (angle + 1) % 360;
            updateCoverRotate();
            postDelayed(this, 30);
        }
    };

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCoverDrawable(int resId) {
        setCoverDrawable(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setCoverDrawable(Drawable drawable) {
        cover = drawable;
        invalidate();
    }

    public void start() {
        isRotating = true;
        // Removed first so repeated starts keep one turning speed.
        removeCallbacks(rotate);
        postDelayed(rotate, 30);
    }

    public void stop() {
        isRotating = false;
        removeCallbacks(rotate);
    }

    public void updateCoverRotate() {
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Sizes come from the smaller half-side. A 300 by 300 view gives a stroke of 10, a ring
        // radius of 140 and a cover circle of 130.
        float stroke = Math.min(cx, cy) / 15, r = Math.min(cx, cy) - stroke;
        ring.set(cx - r, cy - r, cx + r, cy + r);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, r, ringPaint);
        if (max > 0) {
            ringPaint.setColor(0xFFFF4081);
            // The sweep starts at the top (-90) and covers progress/max of a full turn, so 30 of
            // 120 gives 90 degrees.
            canvas.drawArc(ring, -90, 360f * progress / max, false, ringPaint);
        }
        if (cover != null) {
            float cr = r - stroke;
            clip.reset();
            clip.addCircle(cx, cy, cr, Path.Direction.CW);
            // Saved and restored so the clip and rotation affect only the cover.
            canvas.save();
            canvas.clipPath(clip);
            canvas.rotate(angle, cx, cy);
            cover.setBounds((int) (cx - cr), (int) (cy - cr), (int) (cx + cr), (int) (cy + cr));
            cover.draw(canvas);
            canvas.restore();
        }
    }
}
