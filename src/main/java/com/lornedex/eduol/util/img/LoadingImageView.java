/*
 * setProcess stores the percent and asks for a redraw. onDraw first lets ImageView draw the image,
 * then adds the veil and the label on top while the percent is below 100.
 */
package com.lornedex.eduol.util.img;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows the progress of its image's download: below 100 a dark veil covers the
 * part not yet loaded and the percent is written in the middle; 100 shows the image alone.
 */
public class LoadingImageView extends ImageView {

    /**
     * Starts at 100, so a new view shows only its image until the first setProcess.
     */
    private int mProcess = 100;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 to 100; safe to call from any thread. */
    public void setProcess(int process) {
        mProcess = process;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProcess >= 100)
            return;
        int w = getWidth(), h = getHeight();
        mPaint.setColor(0x88000000);
        // The veil runs from h * percent / 100 down to the bottom edge: with h = 200 and 30
        // percent it covers y 60 to 200, leaving the top part clear.
        canvas.drawRect(0, h * mProcess / 100f, w, h, mPaint);
        mPaint.setColor(Color.WHITE);
        // The label is a fifth of the smaller side, but never under 12 px: a 300x200 view gets 40
        // px text.
        mPaint.setTextSize(Math.max(12, Math.min(w, h) / 5f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down far
        // enough that the glyphs sit centred on h / 2.
        canvas.drawText(mProcess + "%", w / 2f, h / 2f - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
