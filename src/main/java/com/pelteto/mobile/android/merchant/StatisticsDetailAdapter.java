/*
 * Binds consumed-code records from the paging adapter's item list to rows of the statistics detail
 * list. Each row shows the product name, the booked time, a status label derived from a numeric
 * code, a formatted serial number, the total price, and the ordered and verified counts. Tapping
 * the contact view opens the dialer with the order's phone number.
 */
package com.pelteto.mobile.android.merchant;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelteto.mobile.android.merchant.model.ConsumedCodeModel;
import com.pelteto.mobile.android.merchant.utils.DateUtils;
import com.pelteto.mobile.android.merchant.utils.StringUtils;
import com.pelteto.mobile.android.merchant.view.pagination.PagingBaseAdapter;

public class StatisticsDetailAdapter extends PagingBaseAdapter<ConsumedCodeModel> {
	protected Activity mContext;
	
	public StatisticsDetailAdapter(Activity context) {
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ConsumedCodeModel getItem(int postion) {
		// Positions outside the list give null instead of throwing. isEnabled relies on this, so
		// only rows backed by an item can be clicked.
		return (postion < 0 || postion >= items.size())? null : items.get(postion);
	}

	/**
	 * Returning false makes the ListView ask isEnabled for each row.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position) != null;
	}

	
	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup viewGroup) {
		final ConsumedCodeModel data = getItem(postion);
		ViewHolder holder = null;
		// A recycled view already carries its ViewHolder; only a fresh inflate looks up the eight
		// text views.
		if(convertView != null){
			holder = (ViewHolder)convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.statistics_detail_list_item, viewGroup, false);
			holder.productName = (TextView)convertView.findViewById(R.id.productName);
			holder.contactUser = (TextView)convertView.findViewById(R.id.contactUser);
			holder.preOrderTime = (TextView)convertView.findViewById(R.id.pre_order_time);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			holder.serialNumber = (TextView)convertView.findViewById(R.id.serial_number);
			holder.money = (TextView)convertView.findViewById(R.id.money);
			holder.count = (TextView)convertView.findViewById(R.id.count);
			holder.verifiedCount = (TextView)convertView.findViewById(R.id.verified_count);
			convertView.setTag(holder);
		}
		
		holder.productName.setText(data.getProductName());
		// The listener is replaced on every bind, so a recycled row dials the phone of the record
		// it now shows, not the record it was created for. ACTION_DIAL only opens the dialer with
		// the number filled in.
		holder.contactUser.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + data.getPhoneNumber()));
				mContext.startActivity(phoneIntent);
			}
		
		});
		// A consume time of zero or less means none was set, and the row shows a placeholder label
		// instead of a date.
		if (data.getConsumeTime() <= 0) {
			holder.preOrderTime.setText("未指定");
		}else {
			holder.preOrderTime.setText(DateUtils.getFormatDateMTS(data.getConsumeTime()));
		}
		String statu = "";
		// Status codes map to seven labels: 1 awaiting payment; 2, 5 and 11 awaiting use; 3, 4, 9
		// and 10 refunding; 6 and 12 refunded; 7 cancelled; 8 expired; 13 consumed. Any other code
		// leaves the status text empty.
		switch(data.getStatus()){
			case 1: {
				statu = "待付款";
				break;
			}
			case 2:
			case 5:
			case 11:{
				statu = "待消费";
				break;
			}
			case 3: 
			case 4: 
			case 9: 
			case 10:{
				statu = "退款中";
				break;
			}
			case 6:
			case 12:{
				statu = "退款成功";
				break;
			}
			case 7:{
				statu = "订单取消";
				break;
			}
			case 8:{
				statu = "订单过期";
				break;
			}
			case 13:{
				statu = "已消费";
				break;
			}
		}
		holder.status.setText(statu);
		// The numeric serial, quantity and verified count become strings by concatenating ""
		// before they are formatted or shown.
		holder.serialNumber.setText(StringUtils.getFormatCode(data.getSerialNumber() + ""));
		holder.money.setText(StringUtils.getPrice(data.getTotalFee()));
		holder.count.setText(data.getQuantity() + "");
		holder.verifiedCount.setText(data.getVerified() + "");
		return convertView;
	}
	
	class ViewHolder{
		TextView productName;
		TextView contactUser;
		TextView preOrderTime;
		TextView status;
		TextView serialNumber;
		TextView money;
		TextView count;
		TextView verifiedCount;
	}

}
