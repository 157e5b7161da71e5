package com.pelnotra.kimado_download.newdrawer.util;

public abstract class SideNavUtils {
    /**
     * Evaluate value using linear formula for specific range.
     *
     * @param fraction   must be range between 0-1
     * @param startValue start value in range
     * @param endValue   end value in range
     * @return value
     */
    public static float evaluate(float fraction, float startValue, float endValue) {
        return (endValue - startValue) * fraction + startValue;
    }
}
