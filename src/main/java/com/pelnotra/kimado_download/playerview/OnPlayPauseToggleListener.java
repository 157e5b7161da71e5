/*
 * Declares a single no-argument callback, onToggled, for implementers to receive toggle events.
 */
package com.pelnotra.kimado_download.playerview;

public interface OnPlayPauseToggleListener {
    public void onToggled();
}
