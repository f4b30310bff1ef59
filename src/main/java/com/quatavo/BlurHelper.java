/*
 * Blurs a bitmap with RenderScript. It first shrinks the image by a factor with a bicubic resize,
 * then blurs the small copy with the intrinsic blur. A tint kernel then applies a mask color, and
 * the result is a new ARGB_8888 bitmap at the reduced size. The mask color string is converted
 * into the four shorts the tint script expects.
 */
package com.quatavo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.support.v8.renderscript.ScriptIntrinsicResize;
import android.support.v8.renderscript.Short4;
import android.support.v8.renderscript.Type;

import com.zalnoza.ScriptC_tint;

public class BlurHelper {

    /**
     *
     * @param context 上下文
     * @param bitmap 输入图片
     * @param scale 缩小比例，必须大于0（不能等于0）
     * @param radius 模糊半径，取值范围：0 < radius <= 25
     * @param maskColor 蒙版颜色，格式可能是 #aarrggbb 或者 #rrggbb，如果不希望加蒙版色则赋值 #00000000
     * @return 模糊后的图片
     */
    @TargetApi(21)
    public static Bitmap blur(Context context, Bitmap bitmap, float scale, float radius, String maskColor) {
        RenderScript renderScript = RenderScript.create(context);
        // Sizes are truncated. For example, 100x60 at scale 0.32 gives 32x19, and a scale small
        // enough to round a side to 0 makes createBitmap throw.
        int outWidth = (int) (bitmap.getWidth() * scale);
        int outHeight = (int) (bitmap.getHeight() * scale);
        Bitmap out = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);

        Allocation allIn = Allocation.createFromBitmap(renderScript, bitmap);
        // Both work buffers use the input's element type at the output size. The resize writes
        // allRsIn, the blur reads it and writes allRsOut, and the tint writes back into allRsIn.
        Type type = Type.createXY(renderScript, allIn.getElement(), outWidth, outHeight);
        Allocation allRsIn = Allocation.createTyped(renderScript, type);
        Allocation allRsOut = Allocation.createTyped(renderScript, type);

        ScriptIntrinsicResize scriptIntrinsicResize = ScriptIntrinsicResize.create(renderScript);
        scriptIntrinsicResize.setInput(allIn);
        scriptIntrinsicResize.forEach_bicubic(allRsIn);

        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(allRsIn);
        scriptIntrinsicBlur.forEach(allRsOut);

        ScriptC_tint scriptC_tint = new ScriptC_tint(renderScript);
        scriptC_tint.set_maskColor(convertColor2Short4(maskColor));
        scriptC_tint.forEach_mask(allRsOut, allRsIn);

        // After the mask pass, allRsIn holds the tinted result, so it is the buffer copied out.
        allRsIn.copyTo(out);

        // The input bitmap stays the caller's (Glide pools it), so it is not recycled here.
        renderScript.destroy();

        return out;
    }

    /**
     * Color.parseColor gives a packed ARGB int, and the shifts pull out each byte in the range
     * 0-255. For example, #80FF0000 gives a=128, r=255, g=0, b=0, and a #rrggbb string gets alpha
     * 255. The values are packed as r, g, b, a.
     */
    private static Short4 convertColor2Short4(String color) {
        int intColor = Color.parseColor(color);
        float a = (intColor >> 24) & 255;
        float r =  (intColor >> 16) & 255;
        float g = (intColor >> 8) & 255;
        float b = (intColor >> 0) & 255;

        return new Short4((short)r, (short)g, (short)b, (short)a);
    }
}
