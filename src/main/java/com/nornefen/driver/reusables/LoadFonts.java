/*
 * Each Typeface is created from assets on first request and cached in a static field, so later
 * calls with any Context return the same object. createFromAsset throws if the font file is
 * missing from assets/fonts.
 */
package com.nornefen.driver.reusables;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two typefaces, loaded once from assets/fonts.
 */
public class LoadFonts {

    private static Typeface regular;
    private static Typeface light;

    public static Typeface mregular(Context context) {
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), "fonts/regular.ttf");
        }
        return regular;
    }

    public static Typeface mlight(Context context) {
        if (light == null) {
            light = Typeface.createFromAsset(context.getAssets(), "fonts/light.ttf");
        }
        return light;
    }
}
