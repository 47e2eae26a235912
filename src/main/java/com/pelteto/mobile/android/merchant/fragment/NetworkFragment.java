package com.pelteto.mobile.android.merchant.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelteto.mobile.android.merchant.R;

import org.json.JSONObject;

/**
 * Base class for fragments whose JSON responses go to proccess. Subclasses that track a page
 * override getRequest.
 */
public abstract class NetworkFragment extends Fragment {
    public abstract void proccess(JSONObject json);

	protected void setError(String msg) {
		// getView() returns null before onCreateView and after the view is destroyed: a reply that
		// comes after the user has left shows nothing.
		final TextView error = getView() == null ? null
				: (TextView) getView().findViewById(R.id.error);
		if (error != null) {
			error.setText(msg);
			error.setVisibility(View.VISIBLE);

			// The Handler uses the calling thread's looper. The message is hidden again after 3000
			// ms.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					error.setVisibility(View.GONE);
				}
			}, 3000);
		}
	}

	/**
	 * 获取请求对象
	 */
	protected JsonObjectRequest getRequest(String url) {
		// A null request body makes Volley send a GET.
		return new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						// A reply that comes after the fragment has left its activity is dropped.
						if (isAdded()) {
							proccess(json);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setError("网络访问失败!");
					}
				});
	}
}
