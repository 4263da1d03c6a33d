/*
 * The page object the pager tracks is the Fragment itself: instantiateItem makes sure it has been
 * added and puts its view into the pager, isViewFromObject matches that view back to it, and
 * destroyItem takes the view out. Because getItemPosition always answers POSITION_NONE, each
 * notifyDataSetChanged sends the current pages through destroyItem and instantiateItem again.
 */
package com.lornedex.eduol.adt;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of fragments over the caller's own list, which it may shrink afterwards: remove the
 * fragment from the list and its view from the pager, then call notifyDataSetChanged. A fragment
 * is added once, without a container, and keeps its view; only that view moves in and out of the
 * pager. The adapter sets itself on the pager.
 */
public class FragmentPagerAdt extends PagerAdapter {

    /**
     * The caller's list itself, not a copy; getCount and destroyItem read it as it is at the
     * moment.
     */
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FragmentPagerAdt(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
        // Last, so both fields are set before the pager first asks for pages.
        viewPager.setAdapter(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((Fragment) object).getView();
    }

    // Every page is placed anew after notifyDataSetChanged, so removed pages go and the rest move up.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction().add(fragment, null).commitAllowingStateLoss();
            // Commits normally run later; this forces the fragment to build its view now, so
            // getView below is not null.
            fragmentManager.executePendingTransactions();
        }
        container.addView(fragment.getView());
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        container.removeView(fragment.getView());
        // A fragment the caller dropped from its list is done with.
        if (!fragments.contains(fragment))
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
