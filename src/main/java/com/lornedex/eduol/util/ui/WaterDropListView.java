/*
 * The constructor adds the header and footer rows and listens to its own scrolling.
 * dispatchTouchEvent watches a pull at the top, shows the header's progress bar while the pull is
 * far enough, and calls onRefresh on release. A footer tap or a scroll that stops at the end goes
 * to startLoadMore, which shows the footer's bar until the caller calls stopLoadMore. Touches are
 * only watched, never consumed.
 */
package com.lornedex.eduol.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lornedex.eduol.R;

/**
 * ListView with a pull-to-refresh header and a load-more footer. A pull down from the top past
 * twice the header height calls onRefresh on release; a tap on the footer, or scrolling to the
 * end, calls onLoadMore while load-more is on.
 */
public class WaterDropListView extends ListView implements AbsListView.OnScrollListener {

    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Null until set; refresh and load-more both do nothing while it is null.
     */
    private IWaterDropListViewListener mListViewListener;
    private View mHeaderContent, mHeaderProgressBar, mFooterContent, mFooterProgressBar;
    /**
     * Both start on, with the header and footer rows showing.
     */
    private boolean mEnablePullRefresh = true, mEnablePullLoad = true;
    /**
     * Y of the last ACTION_DOWN, the point the pull distance is measured from.
     */
    private float mDownY;

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner row of each bundle is what gets hidden: a GONE header or footer view would
        // still take its height in the list.
        View header = LayoutInflater.from(context).inflate(R.layout.waterdroplistview_header, null);
        mHeaderProgressBar = header.findViewById(R.id.waterdroplist_header_progressbar);
        mHeaderContent = (View) mHeaderProgressBar.getParent();
        // The header row is not selectable and carries no data; the footer is added the same way.
        addHeaderView(header, null, false);
        View footer = LayoutInflater.from(context).inflate(R.layout.waterdroplistview_footer, null);
        mFooterProgressBar = footer.findViewById(R.id.waterdroplistview_footer_progressbar);
        mFooterContent = (View) mFooterProgressBar.getParent();
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Turning refresh off also stops dispatchTouchEvent from watching pulls.
        mHeaderContent.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Hides only the footer's bar; load-more stays on and can fire again.
     */
    public void stopLoadMore() {
        mFooterProgressBar.setVisibility(GONE);
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener l) {
        mListViewListener = l;
    }

    private void startLoadMore() {
        // When load-more is off or no listener is set nothing happens, and the footer's bar is
        // left as it was.
        if (!mEnablePullLoad || mListViewListener == null)
            return;
        mFooterProgressBar.setVisibility(VISIBLE);
        mListViewListener.onLoadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mEnablePullRefresh) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull counts only while the first row is at the top and the finger is more than
                // twice the header content's height below the down point: a 60 px header needs
                // more than 120 px.
                boolean pulled = getFirstVisiblePosition() == 0
                        && ev.getY() - mDownY > mHeaderContent.getHeight() * 2;
                mHeaderProgressBar.setVisibility(pulled ? VISIBLE : GONE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ACTION_UP with the bar showing calls onRefresh; ACTION_CANCEL just clears
                // the bar.
                if (ev.getAction() == MotionEvent.ACTION_UP && mListViewListener != null
                        && mHeaderProgressBar.getVisibility() == VISIBLE)
                    mListViewListener.onRefresh();
                // The bar is hidden after every release, so the header shows no progress while the
                // refresh runs.
                mHeaderProgressBar.setVisibility(GONE);
                break;
            }
        }
        // Every event still goes to ListView, so the list scrolls and rows get taps as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so the last position is the footer:
        // load-more fires whenever scrolling stops with the footer on screen, again on each such
        // stop.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
            startLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
