/*
 * Draws a bitmap clipped to a circle. The constructor scales the source into a
 * diameter-by-diameter square and sets it as a clamped shader on an anti-aliased paint. draw then
 * fills a circle with that paint, so only the inscribed disc shows. Alpha and color filter go to
 * the same paint.
 */
package com.lenovo.lsf.lenovoid.ui.circular;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {
    private int diameter;//直径
    private Paint paint;
    private Bitmap bitmap;

    public CircleBitmapDrawable(Bitmap bitmap, int diameter) {
        this.bitmap = bitmap;
        //对图片进行缩放
        Bitmap copyBitmap = Bitmap.createScaledBitmap(bitmap, diameter, diameter, false);
        BitmapShader bitmapShader = new BitmapShader(copyBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        this.diameter = diameter;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // The circle is drawn relative to the canvas origin, not getBounds(); diameter 100 gives r
        // = 50.0, a circle centered at (50, 50).
        float r = diameter / 2.0F;
        canvas.drawCircle(r, r, r, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return diameter;
    }

    @Override
    public int getIntrinsicWidth() {
        return diameter;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
