package com.pelnotra.kimado_download.newdrawer.callback;

/**
 * A listener that can be triggered to receive updates for the drag position.
 * @see com.pelnotra.kimado_download.newdrawer.SlidingRootNav
 */

public interface DragListener {
    /**
     * Invoked every time that drag position is triggered.
     *
     * @param progress the progress bar of elapsed, a value between 0 and 1.
     */
    void onDrag(float progress);
}
