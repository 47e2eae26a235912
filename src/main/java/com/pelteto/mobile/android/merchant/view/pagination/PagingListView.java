package com.pelteto.mobile.android.merchant.view.pagination;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A list that asks for its next page when its last row shows. A loading footer stands below the
 * rows while more pages may come.
 */
public class PagingListView extends ListView {

	public interface Pagingable extends ListViewPaginationBroker.Pagingable {
	}

	private final ListViewPaginationBroker mBroker;
	private final TextView mLoadingView;

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBroker = new ListViewPaginationBroker(this);
		FrameLayout footer = new FrameLayout(context);
		mLoadingView = new TextView(context);
		mLoadingView.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mLoadingView.setPadding(padding, padding, padding, padding);
		mLoadingView.setVisibility(View.GONE);
		footer.addView(mLoadingView);
		addFooterView(footer, null, false);
	}

	public void setPagingableListener(Pagingable pagingable) {
		mBroker.setOnLoadMore(pagingable);
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		mBroker.setHasMoreItems(hasMoreItems);
		mLoadingView.setText("正在加载...");
		mLoadingView.setVisibility(hasMoreItems ? View.VISIBLE : View.GONE);
	}

	/** Adds the page's items and says whether another page may follow. */
	public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
		mBroker.onFinishLoading(hasMoreItems, newItems);
		setHasMoreItems(hasMoreItems);
	}

	public void showFailed() {
		mLoadingView.setText("加载失败");
		mLoadingView.setVisibility(View.VISIBLE);
	}
}
