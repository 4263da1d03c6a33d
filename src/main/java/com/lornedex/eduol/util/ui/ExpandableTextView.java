/*
 * setText marks the view for a full measure. The next onMeasure measures the whole text, then
 * decides whether the toggle shows and whether the text is cut to MAX_COLLAPSED_LINES. onClick
 * flips the state and the line limit between measures, without checking again whether the toggle
 * is needed.
 */
package com.lornedex.eduol.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown collapsed to MAX_COLLAPSED_LINES lines, with a toggle under it that expands and
 * collapses it. The toggle shows only when the text is longer than that.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 3;

    private TextView mTv, mButton;
    /**
     * Not reset by setText, so a new text given while expanded is shown expanded.
     */
    private boolean mCollapsed = true;
    /**
     * True only from setText until the next onMeasure.
     */
    private boolean mRelayout;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTv = new TextView(context);
        addView(mTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mButton = new TextView(context);
        mButton.setText("展开");
        // Raw pixels, not dp.
        mButton.setPadding(0, 8, 8, 8);
        mButton.setOnClickListener(this);
        addView(mButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mRelayout = true;
        mTv.setText(text);
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        mButton.setText(mCollapsed ? "展开" : "收起");
        mTv.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // After a new text, measure it in full to learn whether it needs the toggle at all.
        mRelayout = false;
        // With the toggle gone and no line limit, the line count reflects the whole text alone.
        mButton.setVisibility(GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Three lines or fewer: the toggle stays hidden, the full text shows, and this measure is
        // final.
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES)
            return;
        if (mCollapsed)
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        mButton.setVisibility(VISIBLE);
        // A second pass is needed because the line limit and the toggle's visibility changed the
        // sizes: a five-line text that is collapsed measures as three lines plus the toggle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
