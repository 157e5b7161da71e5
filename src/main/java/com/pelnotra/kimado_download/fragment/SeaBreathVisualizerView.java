/*
 * Draws the captured waveform as a filled sea instead of a line. A path runs from the bottom-left
 * corner through every sample to the bottom-right corner and is painted with a vertical blue
 * gradient. The gradient is rebuilt whenever the view's size changes.
 */
package com.pelnotra.kimado_download.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.pelnotra.kimado_download.equalizer.VisualizerView;

public class SeaBreathVisualizerView extends VisualizerView {

    private Paint seaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public SeaBreathVisualizerView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans mid-height to the bottom. CLAMP repeats the lighter top colour above
        // h / 2, so peaks above the middle are light cyan.
        seaPaint.setShader(new LinearGradient(0, h / 2f, 0, h,
                Color.argb(220, 0, 200, 255), Color.argb(255, 0, 40, 120), Shader.TileMode.CLAMP));
    }

    // The captured wave as a sea surface, filled down to the bottom edge.
    @Override
    protected void onDraw(Canvas canvas) {
        // Two samples are needed so that n is at least 1 in the division below.
        if (mBytes == null || mBytes.length < 2) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        int n = mBytes.length - 1;
        path.reset();
        path.moveTo(0, h);
        // Unlike the parent, this uses all n + 1 samples as points, so the last one lands at x =
        // w.
        for (int i = 0; i <= n; i++) {
            path.lineTo(w * i / (float) n, sampleY(i, h));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, seaPaint);
    }
}
