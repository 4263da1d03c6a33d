/*
 * Hands the pager the view at each index when asked and removes it when the pager lets it go, so
 * the same views are reused and never rebuilt.
 */
package com.lornedex.eduol.adt;

import java.util.ArrayList;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over a list of ready-made views: each page is the view at its index.
 */
public class TViewPager extends PagerAdapter {

    private ArrayList<View> views;

    public TViewPager(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
