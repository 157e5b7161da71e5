/*
 * Holds a single selection flag, false until setSelected changes it.
 */
package com.pelnotra.kimado_download.object;

public class Selected {

    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
