/*
 * Holds the single RequestQueue that init creates and getInstance shares; every request of the
 * app, JSON and image alike, goes through it. init must run first, or getInstance returns null.
 * NoCache means no reply is served from a cache, so each list load reaches the server.
 */
package com.pelteto.mobile.android.merchant.utils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * The app's one Volley queue. It has a single network thread, so requests reach the server in the
 * order they were queued: a reply is stored before the refresh that follows it is read.
 */
public class Network {
	private static Network sInstance;
	private final RequestQueue mQueue;

	private Network() {
		mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);
		mQueue.start();
	}

	public static void init() {
		sInstance = new Network();
	}

	public static Network getInstance() {
		return sInstance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mQueue.add(request);
	}
}
