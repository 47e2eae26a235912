/*
 * Shows a paged, pull-to-refresh list of points of interest with their sales figures, and opens a
 * per-item statistics screen on tap. Pages are requested by the mPage counter. Each JSON reply is
 * parsed into POIModel items and handed to the list, and a page with no items sets hasMore to
 * false so that later load-more calls stop sending requests. Pull to refresh clears the adapter
 * and starts again from page 0. A failed reply or one with a non-zero status ends loading without
 * adding items.
 */
package com.pelteto.mobile.android.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.StatisticsListActivity;
import com.pelteto.mobile.android.merchant.adapter.POIAdapter;
import com.pelteto.mobile.android.merchant.model.POIModel;
import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.Network;
import com.pelteto.mobile.android.merchant.view.pagination.PagingListView;
import com.pelteto.mobile.android.merchant.view.pagination.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsFragment extends Fragment {
    /**
     * This is the zero-based page index sent to the server. The first request asks for page 0, and
     * each load-more step moves it forward before the URL is built.
     */
    protected int mPage = 0;
    protected PullToRefreshListView mPagingListView;
    protected POIAdapter mPagingAdaptor;
    /**
     * Set from the last processed page: true while pages keep returning items, false after a page
     * that returns none.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stat, container, false);
        TextView toolbaTitleView = (TextView) v.findViewById(R.id.toolbar_title);
        toolbaTitleView.setText("销售统计");
        mPagingListView = (PullToRefreshListView) v.findViewById(R.id.content_list);
        mPagingListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                refreshList();
            }
        });
        mPagingAdaptor = new POIAdapter(getActivity());
        mPagingListView.setAdapter(mPagingAdaptor);
        mPagingListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The counter moves before the URL is built, so after the initial page 0 the first
                // load-more requests page 1.
                mPage++;
                if (hasMore)
                    Network.getInstance().addToRequestQueue(getRequest(getProductPoiListUrl()));
                else
                    mPagingListView.onFinishLoading(false, null);
            }
        });

        mPagingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's poiId is passed to the statistics list screen as an extra. A
                // null item at that position opens nothing.
                POIModel poi = mPagingAdaptor.getItem(position);
                if (poi != null) {
                    Log.i("AAA", "clicked at " + position);
                    Intent intent = new Intent(getActivity(), StatisticsListActivity.class);
                    intent.putExtra("poiId", poi.getPoiId());
                    startActivity(intent);
                }
            }
        });
        Network.getInstance().addToRequestQueue(getRequest(getProductPoiListUrl()));
        return v;
    }

    public void refreshList() {
        // clearData also marks the list as having no more items until process reports the new
        // first page.
        clearData();
        mPage = 0;
        mPagingAdaptor.removeAllItems();
        Network.getInstance().addToRequestQueue(getRequest(getProductPoiListUrl()));
    }

    public String getProductPoiListUrl() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", mPage);
        // Each request asks for 10 entries per page.
        params.put("step", 10);
        return APIUtils.getProductPoiList(params);
    }

    private void clearData() {
        if (mPagingAdaptor != null) {
            mPagingListView.setHasMoreItems(false);
            mPagingAdaptor.removeAllItems();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void onResume() {
        super.onResume();
    }

    public void process(JSONArray data) {
        // Ends any pending pull-to-refresh state before the new items are handed over.
        mPagingListView.onRefreshComplete();
        final List<POIModel> items = new ArrayList<POIModel>();
        for (int i = 0; i < data.length(); i++) {
            try {
                // A missing or wrongly typed field throws, and only that entry is skipped. For
                // example, a page of 10 entries where one lacks sold adds 9 items.
                JSONObject item = data.getJSONObject(i);
                POIModel product = new POIModel();
                product.setHeadImg(item.getString("headImg"));
                product.setName(item.getString("name"));
                product.setSold(item.getInt("sold"));
                product.setVerified(item.getInt("verified"));
                product.setId(item.getString("_id"));
                product.setPoiType(item.getString("poiType"));
                product.setPoiId(item.getString("poiId"));
                items.add(product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //判断是否还有下一页
        hasMore = items.size() > 0;
        // hasMore counts parsed items, so a page whose entries all fail to parse also stops
        // paging, just like an empty page.
        mPagingListView.onFinishLoading(hasMore, items);

    }

    protected JsonObjectRequest getRequest(String url) {
        Log.v("AAA", "StatisticsFragment->url=" + url);
        return new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only status 0 counts as success. A null reply, any other status, or a reply
                    // without a data array goes to the error view.
                    if (response != null && response.getInt("status") == 0) {
                        process(response.getJSONArray("data"));
                    } else {
                        setErrorView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setErrorView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setErrorView();
            }
        });
    }

    public void setErrorView() {
        // Both calls are made because the request may have come from either a pull-to-refresh or a
        // load-more. Passing false reports that there are no more items and adds nothing.
        mPagingListView.onRefreshComplete();
        mPagingListView.onFinishLoading(false,null);
    }
}
