/*
 * Shows a list of POIs with their comment thread and unreplied counts, with pull-to-refresh and
 * paging of 10 per page. Each request is built from mPage by getCommentCountListUrl and sent
 * through getRequest. A good reply goes to process, and any failure goes to setErrorView, which
 * ends both the refresh and paging. process sets hasMore from whether the page gave any items, and
 * load-more stops asking the server once that is false. Tapping a row opens MessageReplayActivity
 * with the POI's id, name and head image.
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
import com.pelteto.mobile.android.merchant.MessageReplayActivity;
import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.adapter.MessageAdapter;
import com.pelteto.mobile.android.merchant.model.MessageModel;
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

public class MessageFragment extends Fragment {
    protected PullToRefreshListView mPagingListView;
    /**
     * Zero-based page index put into the URL; refreshList sets it back to 0.
     */
    protected int mPage = 0;
    protected MessageAdapter mPagingAdaptor;
    /**
     * Becomes false after a page gives no items, which stops further load-more requests.
     */
    private boolean hasMore = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container,
                false);
        TextView title = (TextView) root.findViewById(R.id.toolbar_title);
        title.setText("消息列表");

        mPagingListView =  (PullToRefreshListView) root.findViewById(R.id.content_list);
        mPagingListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });

        mPagingAdaptor = new MessageAdapter(getActivity());
        mPagingListView.setAdapter(mPagingAdaptor);
        mPagingListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The index goes up even when no request is sent; refreshList resets it.
                mPage++;
                if(hasMore) {
                    Network.getInstance().addToRequestQueue(getRequest(getCommentCountListUrl()));
                }else{
                    // With no more pages the load-more state is finished at once, with no request.
                    mPagingListView.onFinishLoading(false, null);
                }
            }
        });

        mPagingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageModel item = mPagingAdaptor.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(getActivity(), MessageReplayActivity.class);
                    intent.putExtra("poiId", item.getPoiId());
                    intent.putExtra("name", item.getName());
                    intent.putExtra("headImg", item.getHeadImg());
                    startActivity(intent);
                }
            }
        });

        // The first page is requested once the adapter and listeners are in place.
        Network.getInstance().addToRequestQueue(getRequest(getCommentCountListUrl()));
        return root;
    }

    public void refreshList(){
        // The list is cleared before page 0 is requested so the new items do not follow the old
        // ones.
        clearData();
        mPage = 0;
        Network.getInstance().addToRequestQueue(getRequest(getCommentCountListUrl()));
    }

    private void clearData(){
        // Before onCreateView has built the adapter there is nothing to clear.
        if(mPagingAdaptor !=null){
            mPagingListView.setHasMoreItems(false);
            mPagingAdaptor.removeAllItems();
        }
    }

    public String getCommentCountListUrl(){
        Map<String, Object> params = new HashMap<String,Object>();
        params.put("page", mPage);
        // step is the page size sent to the server.
        params.put("step", 10);
        // The URL takes mPage as it is now, so callers change mPage before building it.
        return APIUtils.getCommentCountList(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void process(JSONArray jsonArray){
        // The pull-to-refresh indicator is ended on every parsed reply.
        mPagingListView.onRefreshComplete();
        List<MessageModel> list = new ArrayList<MessageModel>();
        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject poiItem = jsonArray.getJSONObject(i);
                MessageModel messageItem = new MessageModel();
                messageItem.setId(poiItem.getString("_id"));
                messageItem.setPoiId(poiItem.getString("poiId"));
                messageItem.setName(poiItem.getString("name"));
                messageItem.setHeadImg(poiItem.getString("headImg"));
                messageItem.setCommentThreadCount(poiItem.getInt("commentThreadCount"));
                messageItem.setUnReplyThreadCount(poiItem.getInt("unReplyThreadCount"));
                list.add(messageItem);
            } catch (JSONException js) {
                js.printStackTrace();
            }
        }

        // Any item makes hasMore true, so a page of 3 still allows more; only a page with nothing
        // parsed ends paging.
        hasMore = list.size()>0;
        mPagingListView.onFinishLoading(hasMore, list);
    }

    /**
     * 获取请求对象
     */
    protected JsonObjectRequest getRequest(String url) {
        Log.v("AAA","MessageFragment->url="+url);
        return new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A null reply or a non-zero status is handled like a network error.
                            if(response!=null && response.getInt("status")==0) {
                                process(response.getJSONArray("data"));
                            }else{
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

    public void setErrorView(){
        // Both the refresh indicator and the load-more state end, and no message is shown.
        mPagingListView.onRefreshComplete();
        mPagingListView.onFinishLoading(false, null);
    }
}
