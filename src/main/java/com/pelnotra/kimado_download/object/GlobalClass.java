/*
 * Application subclass adding only one mutable static int, globalvar, starting at 0.
 */
package com.pelnotra.kimado_download.object;

import android.app.Application;

public class GlobalClass extends Application {
    public static int globalvar=0;
}
