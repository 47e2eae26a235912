/*
 * Lists products with their comment thread counts and opens FeedBackActivity for the tapped
 * product. onActivityCreated wires the adapter and click handler, then queues one request built by
 * NetworkFragment.getRequest. That request hands a reply to proccess only while the fragment is
 * added, and shows setError's message on a network error. proccess parses the data array into
 * ProductUnit rows and passes them to the PagingListView with no further pages, so the whole list
 * comes from that one request.
 */
package com.pelteto.mobile.android.merchant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.pelteto.mobile.android.merchant.FeedBackActivity;
import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.Network;
import com.pelteto.mobile.android.merchant.view.pagination.PagingBaseAdapter;
import com.pelteto.mobile.android.merchant.view.pagination.PagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsultFragment extends NetworkFragment {

	/**
	 * One row parsed from the reply: poiId and productName go to FeedBackActivity, and threadCount
	 * is shown as the count.
	 */
	public class ProductUnit {
		public String poiId;
		public String productName;
		public int threadCount;
	}

	protected PagingListView mContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The returned root must contain R.id.content, which onActivityCreated looks up through
		// getView().
		return inflater.inflate(R.layout.fragment_consult, container,
				false);
	}

	public class ProductListAdapter extends PagingBaseAdapter<ProductUnit> {
		protected Activity mContext;

		public ProductListAdapter(Activity context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ProductUnit getItem(int position) {
			// Only the upper bound is checked: a position at or past the end gives null.
			return position < items.size() ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused as is, and only its text is replaced below.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.list_feedback_item, null);
			}
			ProductUnit unit = getItem(position);
			// A null item leaves the recycled row's old text in place.
			if (unit != null) {
				TextView title = (TextView) view.findViewById(R.id.name);
				if (title != null && unit.productName != null) {
					title.setText(unit.productName);
				}

				TextView count = (TextView) view.findViewById(R.id.count);
				if (count != null) {
					// String.valueOf makes the count a String, so the number itself is shown.
					count.setText(String.valueOf(unit.threadCount));
				}
			}
			return view;
		}
	}

	@Override
	public void proccess(JSONObject json) {
		try {
			// With a non-zero status the list is left untouched and paging is not finished.
			if (json.getInt("status") == 0) {
				JSONArray array = json.getJSONArray("data");
				List<ProductUnit> list = new ArrayList<ProductUnit>();
				if (array != null) {
					// Every element must have productName, poiId and commentThreadCount; one
					// missing key throws, and the whole page is dropped in the catch.
					for (int i = 0; i < array.length(); i++) {
						ProductUnit unit = new ProductUnit();
						unit.productName = array.getJSONObject(i).getString(
								"productName");
						unit.poiId = array.getJSONObject(i).getString("poiId");
						unit.threadCount = array.getJSONObject(i).getInt(
								"commentThreadCount");
						list.add(unit);
					}
				}

				// false means no more pages, so the list stops asking for more after this single
				// load.
				mContent.onFinishLoading(false, list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected ProductListAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView() is non-null here because onCreateView returned the inflated layout.
		mContent = (PagingListView) getView().findViewById(R.id.content);

		mAdapter = new ProductListAdapter(getActivity());
		mContent.setAdapter(mAdapter);
		mContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem yields null for positions past the items, so such clicks do nothing.
				ProductUnit unit = mAdapter.getItem(position);
				if (unit != null) {
					Intent intent = new Intent(getActivity(),
							FeedBackActivity.class);
					intent.putExtra("poiId", unit.poiId);
					intent.putExtra("name", unit.productName);
					startActivity(intent);
				}
			}
		});

		// The reply goes to proccess through NetworkFragment's listener, which drops it if the
		// fragment has left its activity.
		JsonObjectRequest jsonObjectRequest = getRequest(APIUtils.getProductListWithThreadCount());

		// Access the RequestQueue through your singleton class.
		Network.getInstance().addToRequestQueue(jsonObjectRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
