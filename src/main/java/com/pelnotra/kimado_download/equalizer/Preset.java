/*
 * Pairs a preset name with its band levels and returns the very array it was built with, not a
 * copy.
 */
package com.pelnotra.kimado_download.equalizer;

public class Preset {

    private String name;
    private short[] bands;

    public Preset(String name, short[] bands) {
        this.name = name;
        this.bands = bands;
    }

    public String getName() {
        return name;
    }

    public short[] getBands() {
        return bands;
    }
}
