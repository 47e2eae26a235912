/*
 * Shows the codes of one product as a list. The product id arrives as an intent extra in onCreate,
 * and each onResume requests the code list from the API through the shared Volley queue. A
 * successful reply (status 0) is turned by proccess into a header row plus one CodeStatusItem per
 * entry and bound to the list through CodeListAdaptor. Any other status, or a network failure,
 * shows a message that hides itself after 2.5 seconds.
 */
package com.pelteto.mobile.android.merchant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelteto.mobile.android.merchant.model.CodeStatusItem;
import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.Network;
import com.pelteto.mobile.android.merchant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CodesListActivity extends Activity {

	/**
	 * Intent extra key under which callers pass the product id; it is read once in onCreate.
	 */
	public static final String PRODUCTID = "productId";

	protected String mProductId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_codes_list);
		// 读取提交参数
		mProductId = getIntent().getExtras().getString(PRODUCTID);
		// 返回按钮
		View back = findViewById(R.id.list_backbutton);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/**
	 * Requests the list on every resume, not only on creation, so coming back to this screen
	 * refreshes it; with no product id nothing is sent.
	 */
	protected void onResume() {
		super.onResume();
		if (mProductId != null) {
			String url = APIUtils.getCodeList(mProductId);
			JsonObjectRequest request = getRequest(url);
			Network.getInstance().addToRequestQueue(request);
		}
	}

	protected JsonObjectRequest getRequest(String url) {
		return new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			// Status 0 means success with the entries under "data"; any other status carries a
			// message in "msg". A malformed body is only logged and leaves the list unchanged.
			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					try {
						int status = response.getInt("status");
						if (status == 0) {
							JSONArray data = response.getJSONArray("data");
							proccess(data);
						} else {
							setError(response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				setError("网络访问失败!"); //$NON-NLS-1$
			}
		});
	}

	/**
	 * Adds a row whose fields hold column titles instead of values, so the same adapter and row
	 * layout draw it, and it always sits at position 0.
	 */
	protected void appendHeader(List<CodeStatusItem> items) {
		CodeStatusItem code = new CodeStatusItem();
		code.seq = "序号"; //$NON-NLS-1$
		code.settlePrice = "回款金额";
		code.settleTime = "回款时间";
		code.code = "验证码";
		code.consumeTime = "消费时间";
		items.add(code);
	}

	/**
	 * Rebuilds the whole list on each reply: the header first, then the entries in response order,
	 * and installs a new adapter on the ListView.
	 */
	protected void proccess(JSONArray datas) {

		List<CodeStatusItem> items = new ArrayList<CodeStatusItem>();
		appendHeader(items);
		for (int i = 0; i < datas.length(); i += 1) {
			JSONObject item = null;
			CodeStatusItem code = new CodeStatusItem();
			try {
				item = datas.getJSONObject(i);
				// Numbering counts from 1 by response index, so the third entry shows "3" at list
				// position 3, behind the header. An entry that fails to parse is skipped and
				// leaves a gap in the numbers.
				code.seq = String.valueOf(i + 1);
				// A missing settlePrice shows "--"; code has no fallback, so an entry without it
				// is dropped by the catch below.
				code.settlePrice = getStringValue(item, "settlePrice", "--"); //$NON-NLS-1$ //$NON-NLS-2$
				code.settleTime = getDateValue(item, "settleTime");
				code.code = item.getString("code");
				code.consumeTime = getDateValue(item, "verifyTime");
				items.add(code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		CodeListAdaptor codeAdaptor = new CodeListAdaptor(this, items);

		ListView content = (ListView) findViewById(R.id.content);
		content.setAdapter(codeAdaptor);
	}

	/**
	 * Returns the value under key, or defaultValue when the lookup throws for any reason.
	 */
	protected String getStringValue(JSONObject item, String key,
			String defaultValue) {
		String value = defaultValue;
		try {
			value = item.getString(key);
		} catch (Exception e) {
			// neglect
		}
		return value;
	}

	/**
	 * Reads key as a long timestamp and formats it through Utils.formatDate as year-month-day; a
	 * missing or non-numeric value gives "--".
	 */
	protected String getDateValue(JSONObject item, String key) {
		String value = "--"; //$NON-NLS-1$
		try {
			Long timeStamp = item.getLong(key);
			value = Utils.formatDate(timeStamp, "yyyy-MM-dd");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Shows the text in the screen's error view and hides it again 2500 ms later through a Handler
	 * on the calling thread's looper.
	 */
	protected void setError(String error) {
		final TextView text = (TextView) findViewById(R.id.error);
		text.setText(error);
		text.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				text.setVisibility(View.GONE);
			}
		}, 2500);
	}

	/**
	 * Adapter over the fixed list built by proccess. Rows alternate between two background
	 * colours, so the header at position 0 always gets the homebackground colour.
	 */
	@SuppressLint("ResourceAsColor")
	public class CodeListAdaptor extends BaseAdapter {

		protected final Activity mContext;
		protected final List<CodeStatusItem> mItems;

		public CodeListAdaptor(Activity context, List<CodeStatusItem> items) {
			this.mContext = context;
			this.mItems = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			// Inflates a row and caches its five text views in a ViewHolder tag only when no
			// recycled view is offered; recycled rows reuse the tag set here.
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				rowView = inflater.inflate(R.layout.code_item, parent, false);
				// configure view holder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.seq = (TextView) rowView.findViewById(R.id.seq);
				viewHolder.code = (TextView) rowView.findViewById(R.id.code);
				viewHolder.consumeTime = (TextView) rowView
						.findViewById(R.id.consumeTime);
				viewHolder.settleTime = (TextView) rowView
						.findViewById(R.id.settleTime);
				viewHolder.settlePrice = (TextView) rowView
						.findViewById(R.id.settlePrice);
				rowView.setTag(viewHolder);
			}
			// The stripe colour follows the position, whether the row is new or recycled.
			if (position % 2 == 0) {
				rowView.setBackgroundColor(getResources().getColor(
						R.color.homebackground));
			} else {
				rowView.setBackgroundColor(getResources().getColor(
						R.color.white));
			}

			// fill data
			ViewHolder holder = (ViewHolder) rowView.getTag();
			CodeStatusItem item = getItem(position);
			if (item != null) {
				holder.seq.setText(item.seq);
				holder.code.setText(item.code);
				// String.valueOf turns a null field into the text "null" rather than throwing.
				holder.consumeTime.setText(String.valueOf(item.consumeTime));
				holder.settleTime.setText(String.valueOf(item.settleTime));
				holder.settlePrice.setText(String.valueOf(item.settlePrice));
			}
			return rowView;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public CodeStatusItem getItem(int position) {
			return position > mItems.size() ? null : mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView seq;
			public TextView code;
			public TextView settleTime;
			public TextView consumeTime;
			public TextView settlePrice;
		}

	}
}
