/*
 * Draws a waveform as connected line segments across the full width and redraws each time
 * updateVisualizer hands over a new capture. Subclasses reuse the stored bytes and sampleY to draw
 * other shapes.
 */
package com.pelnotra.kimado_download.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class VisualizerView extends View {

    /**
     * Stays null until the first update; onDraw draws nothing until at least two samples are
     * present.
     */
    protected byte[] mBytes;
    /**
     * Reused from frame to frame and grown only when a longer capture arrives.
     */
    private float[] mPoints;
    private Paint mForePaint = new Paint();

    public VisualizerView(Context context) {
        super(context);
        mForePaint.setStrokeWidth(3f);
        mForePaint.setAntiAlias(true);
        mForePaint.setColor(Color.rgb(0, 180, 255));
    }

    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    // Waveform bytes are unsigned 8-bit samples centred on 128.
    protected float sampleY(int i, int height) {
        // Byte 0x80 maps to 0, the middle line. 0x00 maps to -128, which is y 0, the top. 0xFF
        // maps to 127, just above the bottom edge.
        return height / 2f + ((byte) (mBytes[i] + 128)) * (height / 2f) / 128f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes == null || mBytes.length < 2) {
            return;
        }
        // Each segment takes four floats, x0,y0,x1,y1. A capture of length samples yields length -
        // 1 segments, so length * 4 always suffices.
        if (mPoints == null || mPoints.length < mBytes.length * 4) {
            mPoints = new float[mBytes.length * 4];
        }
        int w = getWidth();
        int h = getHeight();
        int n = mBytes.length - 1;
        for (int i = 0; i < n; i++) {
            mPoints[i * 4] = w * i / (float) n;
            mPoints[i * 4 + 1] = sampleY(i, h);
            mPoints[i * 4 + 2] = w * (i + 1) / (float) n;
            mPoints[i * 4 + 3] = sampleY(i + 1, h);
        }
        // Only the n * 4 floats filled this frame are drawn; a longer buffer left from an earlier
        // capture keeps stale values past them.
        canvas.drawLines(mPoints, 0, n * 4, mForePaint);
    }
}
