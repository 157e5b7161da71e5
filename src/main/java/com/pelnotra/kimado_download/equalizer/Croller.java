/*
 * A round knob: a 300 degree arc from lower left to lower right, turned by touch.
 */
package com.pelnotra.kimado_download.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Croller extends View {

    /**
     * Called with the new value on every setProgress and once at registration.
     */
    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    // Callers set strength progress + 1, so 999 reaches the effects' full 1000.
    private static final int MAX = 999;
    /**
     * Angles follow the canvas convention of degrees clockwise from the positive x axis. The arc
     * starts at 120, lower left, runs over the top and ends at 120 + 300 = 420, that is 60
     * degrees, lower right.
     */
    private static final float START = 120, SWEEP = 300;
    /**
     * A touch always yields 0..MAX, but setProgress stores any int it is given.
     */
    private int progress;
    private onProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (listener != null)
            listener.onProgressChanged(progress);
        invalidate();
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
        // The listener hears the current progress at once, so it starts in step with the knob. The
        // argument must not be null.
        listener.onProgressChanged(progress);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Stops a parent such as a scrolling container from taking over the gesture while the
            // knob is being turned.
            getParent().requestDisallowInterceptTouchEvent(true);
            // With screen y growing downward, atan2 gives degrees clockwise from the right in
            // -180..180, the same convention drawArc uses.
            double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
            // Adding 720 keeps the value positive before the modulo. For example, a touch straight
            // above the centre gives angle -90, so (-90 - 120 + 720) % 360 = 150, half of the
            // sweep.
            double turned = (angle - START + 720) % 360;
            // A touch in the gap at the bottom goes to the nearer end.
            if (turned > SWEEP)
                turned = turned > (SWEEP + 360) / 2 ? 0 : SWEEP;
            // Continuing the example, round(150 / 300 * 999) = round(499.5) = 500. A gap touch at
            // 310 snaps to SWEEP and gives MAX, while 340 lies past the gap's middle of 330 and
            // snaps to 0.
            setProgress((int) Math.round(turned / SWEEP * MAX));
        }
        // Every event is claimed so the rest of the gesture keeps arriving; UP and other actions
        // change nothing.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Using 85% of the smaller half-size leaves room for the stroke, which is drawn centred on
        // the arc at a width of r * 0.1.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.85f;
        // Progress 500 gives 300 * 500 / 999, about 150.2 degrees of filled arc.
        float sweep = SWEEP * progress / MAX;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF303030);
        canvas.drawCircle(cx, cy, r * 0.8f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r * 0.1f);
        arc.set(cx - r, cy - r, cx + r, cy + r);
        paint.setColor(Color.GRAY);
        // The whole arc is drawn first as a grey track, then the filled part is painted over it in
        // pink from the same start.
        canvas.drawArc(arc, START, SWEEP, false, paint);
        paint.setColor(0xFFFF4081);
        canvas.drawArc(arc, START, sweep, false, paint);
        // The pointer runs from 40% to 70% of r at the angle where the filled arc ends, and it
        // reuses the pink stroke paint.
        double a = Math.toRadians(START + sweep);
        canvas.drawLine(cx + (float) Math.cos(a) * r * 0.4f, cy + (float) Math.sin(a) * r * 0.4f,
                cx + (float) Math.cos(a) * r * 0.7f, cy + (float) Math.sin(a) * r * 0.7f, paint);
    }
}
