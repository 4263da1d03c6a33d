/*
 * setProgressNotInUiThread stores the value and posts a redraw. onDraw rebuilds the ring, the arc
 * and the label from mProgress each time, all sized from the view's smaller side.
 */
package com.lornedex.eduol.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress from 0 to 100: a grey ring, a blue arc for the progress and the percent in
 * the middle.
 */
public class CircleProgressBar extends View {

    private int mProgress;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Safe to call from any thread. */
    public void setProgressNotInUiThread(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing uses the square at the top-left whose side is the smaller dimension: a 300x200
        // view draws inside 200x200.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        // The oval is inset by half the stroke so the thick line stays inside the square: size 200
        // gives stroke 20 and an oval from 10 to 190.
        mOval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xff2ea7e0);
        // -90 degrees is the top and the sweep runs clockwise, 360 * progress / 100 in floats: 25
        // sweeps 90 degrees to the right side, and 33 sweeps 118.8.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
        // FILL is needed for the label, because STROKE would draw only the outlines of the glyphs;
        // the text keeps the arc's colour.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(size / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mProgress + "%", size / 2, size / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
