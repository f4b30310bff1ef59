/*
 * Stand-in for jp.wasabeef.glide.transformations.BlurTransformation of glide-transformations (the
 * Glide 3 version is not served): a Glide 3 transformation that Gaussian-blurs the image with the
 * given radius, using the plain-Java RenderScript stand-in in stubs/android/support/v8/renderscript.
 */
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private final Context context;
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.context = context;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        RenderScript rs = RenderScript.create(context);
        Allocation in = Allocation.createFromBitmap(rs, toTransform);
        Allocation out = Allocation.createTyped(rs, in.getType());
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setRadius(radius);
        blur.setInput(in);
        blur.forEach(out);
        out.copyTo(result);
        rs.destroy();
        return result;
    }

    @Override
    public String getId() {
        // Unlike glide-transformations, whose key also holds the sampling factor, this key has
        // only the radius. That library samples at 1 for this constructor, so the blurred output
        // matches.
        return "BlurTransformation(radius=" + radius + ")";
    }
}
