/*
 * Turns the paged list of message models into rows of list_view_message_item. Each row shows a
 * head image, a name, a comment thread count and an unreplied thread count. Items come from the
 * items list that PagingBaseAdapter holds. getItem returns null for positions outside that list,
 * and isEnabled uses this to disable such rows. getView keeps the row's views in a ViewHolder
 * stored in the row's tag, so findViewById runs only when a row is first inflated.
 */
package com.pelteto.mobile.android.merchant.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.model.MessageModel;
import com.pelteto.mobile.android.merchant.view.LoadImageView;
import com.pelteto.mobile.android.merchant.view.pagination.PagingBaseAdapter;

public class MessageAdapter extends PagingBaseAdapter<MessageModel> {
    protected Activity mContext;
    public MessageAdapter(Activity context) {
        mContext = context;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MessageModel getItem(int position) {
        // Both bounds are checked, so a position below 0 or at or past the end gives null instead
        // of an exception.
        return position>=0 && position<items.size() ? items.get(position) : null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // A position with no item, such as one past the last model, is not clickable.
        return getItem(position) != null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow list order rather than the model.
        return position;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        MessageModel messageItem = getItem(index);
        ViewHolder viewHolder;
        if (view != null) {
            // A recycled row always carries the holder that the else branch stored with setTag.
            viewHolder = (ViewHolder) view.getTag();
        } else {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(mContext);
            // attachToRoot is false because the ListView adds the returned row itself.
            view = inflater.inflate(R.layout.list_view_message_item, viewGroup, false);

            viewHolder.listview_headImage = (LoadImageView) view.findViewById(R.id.listview_headImage);
            viewHolder.list_title = (TextView) view.findViewById(R.id.list_title);
            viewHolder.comment_count = (TextView) view.findViewById(R.id.comment_count);
            viewHolder.unreply_count = (TextView) view.findViewById(R.id.unreply_count);
            view.setTag(viewHolder);
        }
        viewHolder.listview_headImage.setImageResource(messageItem.getHeadImg());
        viewHolder.list_title.setText(messageItem.getName());
        // Appending to the empty string makes the count a String, so setText shows the number.
        viewHolder.comment_count.setText(""+messageItem.getCommentThreadCount());
        viewHolder.unreply_count.setText(""+messageItem.getUnReplyThreadCount());
        return view;
    }


    class ViewHolder {
        LoadImageView listview_headImage;
        TextView list_title;
        TextView comment_count;
        TextView unreply_count;
    }
}
