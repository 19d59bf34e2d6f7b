package com.valrezo.voice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout with load-more: when a scroll of its child ListView ends on the last item and at
 * least itemCount items are shown, the load-more listener is called. Checked only when a scroll comes
 * to rest, so layout passes after new data never start another load by themselves.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    private ListView mListView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private int mItemCount;
    private boolean mLoading;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The ListView child is looked up once, on the first layout, because children are only
        // present after inflation. A ListView added later is not picked up.
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    // Replaces any scroll listener the list already had, because a ListView holds
                    // only one.
                    mListView.setOnScrollListener(mScrollListener);
                    break;
                }
            }
        }
    }

    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Callers clear this when a load finishes; until they do, no further load starts.
     */
    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    private final AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // No load starts while one is still running or while a pull-to-refresh is in progress.
            if (scrollState != SCROLL_STATE_IDLE || mOnLoadMoreListener == null || mLoading || isRefreshing()) {
                return;
            }
            int count = view.getAdapter() == null ? 0 : view.getAdapter().getCount();
            // A list shorter than itemCount means there is nothing more to load. With itemCount
            // 20, 12 items never load; 20 items with position 19 visible do load.
            if (count > 0 && count >= mItemCount && view.getLastVisiblePosition() == count - 1) {
                // Set before the call, so a listener that causes another scroll cannot start a
                // second load.
                mLoading = true;
                mOnLoadMoreListener.onLoadMore();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
