/*
 * Stand-in for com.zalnoza.ScriptC_tint, the class the RenderScript build makes from tint.rs (neither
 * is in the checkout, and Robolectric runs no RenderScript). In plain Java: forEach_mask moves each
 * pixel's red, green and blue toward the mask colour by the mask's alpha (0 leaves the pixel, 255
 * gives the mask colour) and keeps the pixel's alpha.
 */
package com.zalnoza;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Short4;

public class ScriptC_tint {

    private Short4 maskColor = new Short4((short) 0, (short) 0, (short) 0, (short) 0);

    public ScriptC_tint(RenderScript rs) {
    }

    /** r, g, b, a in x, y, z, w. */
    public void set_maskColor(Short4 maskColor) {
        this.maskColor = maskColor;
    }

    public void forEach_mask(Allocation in, Allocation out) {
        int[] pixels = new int[in.getType().getX() * in.getType().getY()];
        in.copyTo(pixels);
        int alpha = maskColor.w;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int r = blend((pixel >> 16) & 255, maskColor.x, alpha);
            int g = blend((pixel >> 8) & 255, maskColor.y, alpha);
            int b = blend(pixel & 255, maskColor.z, alpha);
            pixels[i] = (pixel & 0xff000000) | r << 16 | g << 8 | b;
        }
        out.copyFrom(pixels);
    }

    private static int blend(int from, int to, int alpha) {
        return from + (to - from) * alpha / 255;
    }
}
