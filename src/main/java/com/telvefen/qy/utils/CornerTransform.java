/*
 * Centre-crops the input to the output size and paints it through a BitmapShader as one rounded
 * rectangle. It then paints a radius-sized square over each excepted corner with the same shader,
 * filling that corner back in so it is square. The output bitmap comes from Glide's pool when one
 * is available. getId folds the radius and the four flags into the id, so transforms with
 * different settings get different cache keys.
 */
package com.telvefen.qy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that centre-crops a picture to its view and rounds its corners by a radius
 * in pixels, leaving square the corners set by setExceptCorner.
 */
public class CornerTransform extends BitmapTransformation {
    private final float radius;
    /**
     * All four are false by default, so every corner is rounded until setExceptCorner says
     * otherwise.
     */
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public CornerTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        exceptLeftTop = leftTop;
        exceptRightTop = rightTop;
        exceptLeftBottom = leftBottom;
        exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first makes the source exactly outWidth by outHeight, so the shader's pixels
        // line up with the canvas.
        Bitmap source = TransformationUtils.centerCrop(null, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // pool.get can return null, and a new bitmap is created in that case.
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only affects areas past the source's edges, and the crop keeps drawing from ever
        // reaching them.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        if (exceptLeftTop) {
            // The shader paint fills the square with the picture's own pixels, covering the
            // rounded cut; with a radius of 20 it covers 0 to 20 on both axes.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(outWidth - radius, 0, outWidth, radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, outHeight - radius, radius, outHeight, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(outWidth - radius, outHeight - radius, outWidth, outHeight, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Because the flags are part of the id, changing setExceptCorner changes the id as well.
        return "CornerTransform" + radius + exceptLeftTop + exceptRightTop + exceptLeftBottom + exceptRightBottom;
    }
}
