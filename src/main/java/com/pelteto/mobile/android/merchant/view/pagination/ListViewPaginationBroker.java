/*
 * Adds load-more paging to a ListView by taking over its scroll listener, passing each scroll
 * event on to an optional caller listener, and asking the Pagingable callback for more items once
 * the last row is visible. The isLoading and hasMoreItems flags gate that request so it fires once
 * per page. The caller then calls onFinishLoading to clear isLoading, record whether more pages
 * exist and append the new items to the PagingBaseAdapter.
 */
package com.pelteto.mobile.android.merchant.view.pagination;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class ListViewPaginationBroker {
    public interface Pagingable {
        void onLoadMoreItems();
    }

    AbsListView.OnScrollListener onScrollListener;
    private boolean hasMoreItems;
    private boolean isLoading;
    private Pagingable mPagingable;
    private ListView mListView;

    public ListViewPaginationBroker(ListView listView) {
        mListView = listView;
        // This replaces any scroll listener already on the list, so other listeners must be
        // registered through setOnScrollListener to keep getting events.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // For example, first 10, visible 5 and total 15 give last 15, so the final row is
                // on screen.
                int last = firstVisibleItem + visibleItemCount;
                if (!isLoading && hasMoreItems && last == totalItemCount && mPagingable != null) {
                    // Set before the callback so further scroll events don't request the same page
                    // again.
                    isLoading = true;
                    mPagingable.onLoadMoreItems();
                }
            }
        });
    }

    public boolean hasMoreItems() {
        return hasMoreItems;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setOnLoadMore(Pagingable pagingable) {
        mPagingable = pagingable;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void onFinishLoading(boolean hasMoreItems, List<? extends Object> moreItems) {
        setHasMoreItems(hasMoreItems);
        setIsLoading(false);
        // A null or empty list only updates the flags.
        if (moreItems != null && moreItems.size() > 0) {
            ListAdapter adapter = mListView.getAdapter();
            // The list wraps its adapter only while it has a header or footer view.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            ((PagingBaseAdapter) adapter).addMoreItems(moreItems);
        }
    }
}
