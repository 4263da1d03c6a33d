/*
 * Drawable wrapper whose drawing and bounds follow whichever inner drawable was set last, so an
 * Html image can change its content after layout.
 */
package com.lornedex.eduol.util.gtter;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

// Html 图片占位：先画传入的占位图，图片下载完后由 ImageAsync 换成真正的图片
public class URLDrawable extends BitmapDrawable {

    Drawable drawable;

    public URLDrawable(Drawable defaultDraw) {
        // Clamped to at least 1 because getIntrinsicWidth and getIntrinsicHeight return -1 for
        // drawables with no intrinsic size.
        setDrawable(defaultDraw, Math.max(defaultDraw.getIntrinsicWidth(), 1),
                Math.max(defaultDraw.getIntrinsicHeight(), 1));
    }

    void setDrawable(Drawable d, int width, int height) {
        drawable = d;
        d.setBounds(0, 0, width, height);
        setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }
}
