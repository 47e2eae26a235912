/*
 * Shows a paged list of orders. reload empties the list and asks for page 0; each time the
 * PagingListView wants more, mPage grows and load asks for the next page. load merges
 * getOrderParams, which subclasses override, with page and step, and sends a GET through the
 * shared Volley queue. proccess turns the JSON array into ConsumedCodeModel rows for the list.
 * mPage is the only state carried from one request to the next.
 */
package com.pelteto.mobile.android.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelteto.mobile.android.merchant.model.ConsumedCodeModel;
import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.Network;
import com.pelteto.mobile.android.merchant.view.pagination.PagingListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The orders of the shop named by the poiId extra, 10 a page. Tapping an order opens its product's
 * codes.
 */
public class StatisticsListActivity extends Activity {
	/**
	 * Page size, sent as step; a reply with exactly this many entries is read as a sign that more
	 * may follow.
	 */
	protected static final int STEP = 10;

	protected PagingListView mContent;
	protected StatisticsDetailAdapter mAdapter;
	/**
	 * Zero-based index of the page being asked for; reload sets it to 0 and onLoadMoreItems raises
	 * it before each load.
	 */
	protected int mPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);
		((TextView) findViewById(R.id.toolbar_title)).setText("订单列表");
		findViewById(R.id.list_backbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mContent = (PagingListView) findViewById(R.id.content_list);
		mAdapter = new StatisticsDetailAdapter(this);
		mContent.setAdapter(mAdapter);
		mContent.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// Incremented before load, so page 0, already fetched by reload, is not asked for
				// again: the first scroll to the end asks for page 1.
				mPage++;
				load();
			}
		});
		mContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConsumedCodeModel order = mAdapter.getItem(position);
				// Rows without an order are ignored.
				if (order != null) {
					Intent intent = new Intent(StatisticsListActivity.this, CodesListActivity.class);
					intent.putExtra(CodesListActivity.PRODUCTID, order.getProductId());
					startActivity(intent);
				}
			}
		});
		// Called last, after the adapter and listeners exist; a subclass whose getOrderParams
		// reads its own fields must set them before calling super.onCreate.
		reload();
	}

	/** What selects the orders; the page goes with it. */
	protected Map<String, Object> getOrderParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("poiId", getIntent().getStringExtra("poiId"));
		return params;
	}

	protected void reload() {
		mPage = 0;
		// Clears the more-items flag and the rows so the list starts empty; the first argument of
		// onFinishLoading sets the flag again from the first page's size.
		mContent.setHasMoreItems(false);
		mAdapter.removeAllItems();
		load();
	}

	protected void load() {
		Map<String, Object> params = getOrderParams();
		// page and step are put after getOrderParams, so they replace any keys of the same name it
		// returned.
		params.put("page", mPage);
		params.put("step", STEP);
		// A JsonObjectRequest with a null body goes out as a GET, and Volley runs its listeners on
		// the main thread, so they can touch the views.
		Network.getInstance().addToRequestQueue(new JsonObjectRequest(APIUtils.getOrderList(params), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// Status 0 is success; any other status shows the server's msg and
							// ends the load with no rows and no further pages.
							if (response.getInt("status") == 0) {
								proccess(response.getJSONArray("data"));
							} else {
								Toast.makeText(StatisticsListActivity.this, response.getString("msg"),
										Toast.LENGTH_LONG).show();
								mContent.onFinishLoading(false, null);
							}
						} catch (JSONException e) {
							// A reply missing status, data or msg ends the load the same way as a
							// refused one.
							e.printStackTrace();
							mContent.onFinishLoading(false, null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport failures go to showFailed instead of onFinishLoading.
						mContent.showFailed();
					}
				}));
	}

	/** A full page means another may follow. An order whose JSON fails is left out. */
	protected void proccess(JSONArray data) {
		List<ConsumedCodeModel> orders = new ArrayList<ConsumedCodeModel>();
		// Example: a page of 10 entries with one malformed adds 9 rows but still reports more,
		// since the check below counts the raw array, not the parsed rows.
		for (int i = 0; i < data.length(); i++) {
			try {
				orders.add(new ConsumedCodeModel(data.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mContent.onFinishLoading(data.length() == STEP, orders);
	}
}
