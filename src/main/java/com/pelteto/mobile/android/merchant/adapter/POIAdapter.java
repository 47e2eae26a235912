/*
 * Turns the paged list of POI models into rows of list_view_statis_item. Each row shows a head
 * image, a name, the sold count and the verified count. getItem returns null outside the items
 * list, and isEnabled disables such positions. getView keeps the row's views in a ViewHolder
 * stored in the row's tag, so views are looked up only when a row is first inflated.
 */
package com.pelteto.mobile.android.merchant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.model.POIModel;
import com.pelteto.mobile.android.merchant.view.LoadImageView;
import com.pelteto.mobile.android.merchant.view.pagination.PagingBaseAdapter;

public class POIAdapter extends PagingBaseAdapter<POIModel> {
    protected Activity mContext;
    public POIAdapter(Activity context) {
        mContext = context;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public POIModel getItem(int position) {
        // Out-of-range positions on either side give null instead of throwing.
        return position>=0 && position<items.size() ? items.get(position) : null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows with no backing item cannot be clicked.
        return getItem(position) != null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        POIModel poiItem = getItem(index);
        ViewHolder viewHolder;
        if (view != null) {
            // A recycled row holds the ViewHolder set by setTag in the else branch.
            viewHolder = (ViewHolder) view.getTag();
        } else {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(mContext);
            // attachToRoot is false because the ListView attaches the row.
            view = inflater.inflate(R.layout.list_view_statis_item, viewGroup, false);

            viewHolder.listview_headImage = (LoadImageView) view.findViewById(R.id.listview_headImage);
            viewHolder.list_title = (TextView) view.findViewById(R.id.list_title);
            viewHolder.sell_count = (TextView) view.findViewById(R.id.sell_count);
            viewHolder.consume_count = (TextView) view.findViewById(R.id.consume_count);
            view.setTag(viewHolder);
        }
        viewHolder.listview_headImage.setImageResource(poiItem.getHeadImg());
        viewHolder.list_title.setText(poiItem.getName());
        // The sold count is shown in sell_count and the verified count in consume_count, each made
        // into a String by appending it to "".
        viewHolder.sell_count.setText(""+poiItem.getSold());
        viewHolder.consume_count.setText(""+poiItem.getVerified());
        return view;
    }


    class ViewHolder {
        LoadImageView listview_headImage;
        TextView list_title;
        TextView sell_count;
        TextView consume_count;
    }
}
