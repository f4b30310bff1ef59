package com.quatavo;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that hands each loaded bitmap to BlurHelper.blur with the configured mask,
 * radius and scale.
 */
public class BlurTransformation extends BitmapTransformation {
    private String color = "#00000000";
    private float radius = 20;
    /**
     * Target length of the longer side when shouldScale is on; 32 turns a 640x480 image into
     * 32x24.
     */
    private int maxSize = 32;
    private boolean shouldScale = false;
    private Context context;

    public BlurTransformation(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 设置蒙版色
     * @param color 蒙版色
     * @return 当前对象
     */
    public BlurTransformation setMaskColor(String color){
        this.color = color;
        return this;
    }

    /**
     * 模糊半径
     * @param radius 模糊半径
     * @return 当前对象
     */
    public BlurTransformation setRadius(float radius){
        this.radius = radius;
        return this;
    }

    /**
     * 最大尺寸
     * @param maxSize 缩小后较长边的尺寸
     * @return 当前对象
     */
    public BlurTransformation setMaxSize(int maxSize){
        this.maxSize = maxSize;
        return this;
    }

    /**
     * 是否缩小
     * @param should 是否缩小
     * @return 当前对象
     */
    public BlurTransformation shouldScale(boolean should){
        this.shouldScale = should;
        return this;
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        // With shouldScale off, the blur runs at full size.
        float scale = 1;
        if (shouldScale){
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scale by the longer side so it becomes maxSize; a square image uses its height.
            if (width > height){
                scale = maxSize / (float)width;
            }else {
                scale = maxSize / (float)height;
            }
        }
        return BlurHelper.blur(context, bitmap, scale, radius, color);
    }

    @Override
    public String getId() {
        // Glide uses this id as a cache key, so it names the color, radius and size.
        return "rounded_corners" + color + radius + maxSize + shouldScale;
    }
}
