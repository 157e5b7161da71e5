package com.pelnotra.kimado_download.newdrawer.callback;

/**
 * A listener that can be triggered to receive events when drag state of
 * the menu is changed.
 * @see com.pelnotra.kimado_download.newdrawer.SlidingRootNav
 */

public interface DragStateListener {

    /**
     * Invoked when the user starts to drag the SlidingRootNav.
     */
    void onDragStart();

    /**
     * Invoked when the user ended the drag.
     *
     * @param isMenuOpened is true if the menu is opened when the drag ended.
     */
    void onDragEnd(boolean isMenuOpened);
}
