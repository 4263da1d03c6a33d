/*
 * Overrides only the five-argument startScroll, replacing the caller's duration.
 */
package com.lornedex.eduol.util.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager in place of its own, so that every page change animates over
 * mScrollDuration milliseconds.
 */
public class ViewPagerScroller extends Scroller {

    private int mScrollDuration = 1000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is dropped, so every scroll started this way takes
        // mScrollDuration, 1000 ms.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
