package com.pelteto.mobile.android.merchant.view.pagination;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** An adapter whose rows grow a page at a time. */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {
	protected List<T> items = new ArrayList<T>();

	public void addMoreItems(List<T> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public void removeAllItems() {
		items.clear();
		notifyDataSetChanged();
	}
}
