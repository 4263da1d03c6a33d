/*
 * ExpandableListView subclass that adds no behaviour, plus a listener contract for a pinned group
 * header.
 */
package com.lornedex.eduol.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView for the package list. Only its header-listener interface is used:
 * TaoCanActivity implements it but never registers it, so no header is pinned.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    /**
     * Layout inflation calls this two-argument constructor, so the view can be declared in XML.
     */
    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
