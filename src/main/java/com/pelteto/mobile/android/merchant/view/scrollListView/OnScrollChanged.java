/*
 * Callback interface with one method that reports a scroll change, with old values.
 */
package com.pelteto.mobile.android.merchant.view.scrollListView;

public interface OnScrollChanged {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
