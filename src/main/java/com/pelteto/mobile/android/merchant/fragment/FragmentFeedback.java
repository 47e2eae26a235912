/*
 * Shows the comment threads of one POI, given by the poiId argument, and keeps only those whose
 * answered state matches the hasReply argument. Pages are fetched by mPage through getRequest, and
 * proccess parses each page, filters its threads with showTips and feeds them to the
 * PagingListView. When a full page of 10 threads keeps none of them, proccess asks for the next
 * page itself. A reply button on a user comment still waiting for an answer opens the reply panel.
 * Sending posts the text with addComment and reloads from page 0 with reflash.
 */
package com.pelteto.mobile.android.merchant.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.DateUtils;
import com.pelteto.mobile.android.merchant.utils.Network;
import com.pelteto.mobile.android.merchant.view.pagination.PagingBaseAdapter;
import com.pelteto.mobile.android.merchant.view.pagination.PagingListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFeedback extends NetworkFragment {
	protected PagingListView mContent;
	protected ThreadListAdapter mThread;
	/**
	 * Zero-based page index read by getRequest when each request is built, so it must be changed
	 * before the request is made.
	 */
	protected int mPage = 0;
	protected View mRootView;
	protected String mPoiId;
    /**
     * A thread is kept only when showTips returns this value for it.
     */
    protected Boolean mhasReply;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_feedback, container,
				false);

        // Without arguments, mPoiId and mhasReply stay null.
        if(getArguments()!=null) {
            mPoiId = getArguments().getString("poiId");
            mhasReply = getArguments().getBoolean("hasReply", false);
        }

		mContent = (PagingListView) mRootView.findViewById(R.id.content);
		mThread = new ThreadListAdapter(getActivity());
		mContent.setAdapter(mThread);
		// Load-more moves to the next page first, so the request carries the new index.
		mContent.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				mPage++;
			    Network.getInstance().addToRequestQueue(
					getRequest(mPoiId));
			}
		});

		// The first page is requested here, after mContent and mThread are set, since proccess
		// needs both.
		Network.getInstance().addToRequestQueue(getRequest(mPoiId));
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Going back to page 0 and emptying the adapter before the request makes the list rebuild from
	 * the start instead of appending.
	 */
	protected void reflash() {
		mPage = 0;
		mThread.removeAllItems();
	    Network.getInstance().addToRequestQueue(getRequest(mPoiId));
	}

	protected void closePanel(View panel) {
		// Only a visible panel is closed; the keyboard is hidden through the panel's window token.
		if (panel.getVisibility() == View.VISIBLE) {
			panel.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(panel.getWindowToken(), 0);
		}
	}

	protected void openPanel(final View panel, final CommentUnit unit) {
		panel.setVisibility(View.VISIBLE);
		// With a null unit the panel is shown but no field or send handler is set up.
		if (unit != null) {
			final EditText editText = (EditText) panel.findViewById(R.id.consult_content);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);

			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) panel.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Focus is requested first so the keyboard opens for this field.
			imm.showSoftInput(editText, 0);
			editText.setHint("@" + unit.userName);

			Button send = (Button)panel.findViewById(R.id.send);

			// Each open replaces the listener, so send always answers the unit of the latest
			// openPanel call.
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String text = editText.getText().toString();
					closePanel(panel);
					addComment(unit.id, text);
					// The post and the reload go on the queue one after the other; reflash does
					// not wait for addComment's reply.
					reflash();
				}
			});
		}
	}

	protected void addComment(String parentId, String content) {
		// With a null body, Volley's JsonObjectRequest sends a GET, so the parent id and text
		// travel in the URL from APIUtils.addComment.
		JsonObjectRequest request = new JsonObjectRequest(
				APIUtils.addComment(parentId, content), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// A non-zero status shows the server's msg. A reply that can't be
							// read shows as failed.
							if (json.getInt("status") != 0) {
								Toast.makeText(mRootView.getContext(),
										json.getString("msg"),
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Toast.makeText(mRootView.getContext(), "网络访问!",
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure shows the same toast as a reply that cannot be read.
						Toast.makeText(mRootView.getContext(), "网络访问!",
								Toast.LENGTH_LONG).show();
					}
				});

		// Access the RequestQueue through your singleton class.
		Network.getInstance().addToRequestQueue(request);
	}

	@Override
	protected JsonObjectRequest getRequest(String poiId) {
		// The argument is a POI id, not a URL. Unlike NetworkFragment's version, errors call
		// showFailed and replies are not checked against isAdded.
		return new JsonObjectRequest(APIUtils.getPoiComment(poiId, mPage), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						proccess(json);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mContent.showFailed();
					}
				});
	}

	@Override
	public void proccess(JSONObject json) {
		try {
			if (json.getInt("status") == 0) {
				JSONArray array = json.getJSONArray("data");

				List<List<CommentUnit>> list = new ArrayList<List<CommentUnit>>();
				// Each element is one thread, and its comments keep the server's order, which
				// showTips relies on to find answers after a comment.
				for (int i = 0; i < array.length(); i++) {
					JSONObject element = array.getJSONObject(i);
					JSONArray comments = element.getJSONArray("comments");
					List<CommentUnit> thread = new ArrayList<CommentUnit>();
					for (int j = 0; j < comments.length(); j++) {
						CommentUnit unit = new CommentUnit();
						JSONObject comment = comments.getJSONObject(j);

						unit.id = comment.getString("_id");
						unit.avatar = comment.getString("avatar");
						unit.content = comment.getString("content");
						unit.userName = comment.getString("userName");
						unit.userId = comment.getString("userId");
						unit.parent = comment.getString("parent");
						unit.createTime = comment.getLong("createTime");
						unit.role = comment.getString("role");

						thread.add(unit);
					}

					// Threads whose answered state differs from mhasReply are dropped from this
					// page.
					if (showTips(thread) == mhasReply) {
						list.add(thread);
					}
				}

				// A page size of 10 is assumed. For example, if page 0 returns 10 threads and all
				// are filtered out, mPage becomes 1 and the next page is fetched. This repeats
				// until a page keeps a thread or holds fewer than 10.
				if (array.length() == 10 && list.size() == 0) {
					++mPage;
					Network.getInstance().addToRequestQueue(
							getRequest(mPoiId));
				} else {
					// More pages are offered only when this page was full, even if filtering kept
					// fewer than 10 threads.
					mContent.onFinishLoading(array.length() == 10, list);
				}
			} else {
				// A refused page ends paging and shows as failed.
				mContent.onFinishLoading(false, null);
				mContent.showFailed();
			}
		} catch (JSONException e) {
			// A parse error ends paging without showing the failed state.
			mContent.onFinishLoading(false, null);
			e.printStackTrace();
		}
	}

	/**
	 * Marks each "user" comment with showTips, and clears the mark again when a later comment in
	 * the thread names it as parent. Returns false as soon as any user comment is answered. For
	 * [user A, merchant B with parent A], A is cleared and false is returned. For [user A, user
	 * C], both are marked and true is returned, as it is for a thread with no user comments.
	 */
	protected Boolean showTips(List<CommentUnit> list) {
		Boolean unanswered = true;
		for (int i = 0; i < list.size(); i++) {
			CommentUnit unit = list.get(i);
			if ("user".equals(unit.role)) {
				unit.showTips = true;

				for (int j = i + 1; j < list.size(); j++) {
					CommentUnit later = list.get(j);
					if (unit.id.equals(later.parent)) {
						unanswered = false;
						unit.showTips = false;
						break;
					}
				}
			}
		}

		return unanswered;
	}

	/**
	 * One parsed comment: id is matched against other comments' parent, and showTips is set only
	 * by showTips().
	 */
	public class CommentUnit {
		public String avatar;
		public String parent;
		public String content;
		public String userName;
		public String userId;
		public String id;
		public String role;
		public long createTime;
		public Boolean showTips = false;
	}

	/**
	 * Each item is a whole thread, drawn as a vertical stack of comment views in one row.
	 */
	public class ThreadListAdapter extends PagingBaseAdapter<List<CommentUnit>> {
		protected Activity mContext;

		public ThreadListAdapter(Activity context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public List<CommentUnit> getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, final View convertView,
				ViewGroup parent) {
			// A recycled row is always a LinearLayout made by this method.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(mContext);
				row.setOrientation(LinearLayout.VERTICAL);
			}
			// A recycled row may still hold another thread's comments, so it is emptied first.
			row.removeAllViews();
			for (final CommentUnit unit : getItem(position)) {
				View comment = LayoutInflater.from(mContext).inflate(
						R.layout.thread_comment_item, row, false);
				((TextView) comment.findViewById(R.id.user_name)).setText(unit.userName);
				((TextView) comment.findViewById(R.id.comment_content)).setText(unit.content);
				((TextView) comment.findViewById(R.id.time)).setText(DateUtils
						.getFormatDateMTS(unit.createTime));
				// Only a user comment that waits for an answer can be replied to.
				View reply = comment.findViewById(R.id.reply);
				// The button follows the mark set by showTips.
				reply.setVisibility(unit.showTips ? View.VISIBLE : View.GONE);
				reply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reply panel lives in the fragment's root view, not in the row.
						openPanel(mRootView.findViewById(R.id.reply_panel), unit);
					}
				});
				row.addView(comment);
			}
			return row;
		}
	}

}
