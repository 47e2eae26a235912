/*
 * Adds a String overload of setImageResource that loads a bitmap through the shared Volley queue
 * and sets it when the reply arrives.
 */
package com.pelteto.mobile.android.merchant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.pelteto.mobile.android.merchant.utils.Network;

/** An image view that shows the image at an address, fetched through the app's request queue. */
public class LoadImageView extends ImageView {

	public LoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The image shows when it has arrived; a failed load leaves the view as it was. */
	public void setImageResource(String address) {
		// getWidth and getHeight are read when the request is made: before layout both are 0, and
		// ImageRequest then decodes at full size with no scaling.
		Network.getInstance().addToRequestQueue(new ImageRequest(address,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						setImageBitmap(bitmap);
					}
				}, getWidth(), getHeight(), ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}
}
