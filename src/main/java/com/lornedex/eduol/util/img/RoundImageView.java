/*
 * Renders the ImageView's normal drawing into an offscreen bitmap the size of the view. It then
 * paints that bitmap through a shader, filling only a circle on the real canvas.
 */
package com.lornedex.eduol.util.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle: the image, laid out as usual, is cut to the largest circle that
 * fits the view.
 */
public class RoundImageView extends ImageView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Nothing is drawn with no drawable or before layout, and Bitmap.createBitmap needs both
        // sizes above zero.
        if (getDrawable() == null || w == 0 || h == 0)
            return;
        // A new bitmap of exactly the view's size is made on each draw, so the shader's pixels
        // line up one to one with the canvas.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        super.onDraw(new Canvas(bitmap));
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the smaller side: a 200x100 view gets a circle at (100, 50) of radius
        // 50, and the strips left and right of it stay empty.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
    }
}
