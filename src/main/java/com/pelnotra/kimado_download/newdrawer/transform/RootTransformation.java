package com.pelnotra.kimado_download.newdrawer.transform;

import android.view.View;

public interface RootTransformation {

    /**
     * Apply the transformation to rootView.
     *
     * @param progress the progress bar of elapsed, a value between 0 and 1.
     * @param rootView the view that should be transformed.
     */
    void transform(float progress, View rootView);
}
