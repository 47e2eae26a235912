/*
 * Switches tabs by hiding the fragments that are not shown instead of removing them, so each tab
 * keeps its views and loaded data. The constructor registers itself on the group and shows index 0
 * at once. A checked id is turned into an index by the button's position among the group's
 * children.
 */
package com.pelteto.mobile.android.merchant.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Ties the radio buttons of a group to fragments in one container: checking the n-th button shows
 * the n-th fragment and hides the others, which keep their state. The first fragment shows at
 * start.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private final FragmentActivity mActivity;
	private final List<Fragment> mFragments;
	private final int mContainerId;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments,
			int containerId, RadioGroup radioGroup) {
		mActivity = activity;
		mFragments = fragments;
		mContainerId = containerId;
		radioGroup.setOnCheckedChangeListener(this);
		showTab(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < group.getChildCount(); i++) {
			// Example: checking the group's third child shows the third fragment of the list.
			if (group.getChildAt(i).getId() == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
		// A fragment is added the first time its tab is shown, so a tab never visited creates no
		// views.
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			if (i != index) {
				if (fragment.isAdded()) {
					transaction.hide(fragment);
				}
			} else if (fragment.isAdded()) {
				transaction.show(fragment);
			} else {
				transaction.add(mContainerId, fragment);
			}
		}
		// commitNow applies the change at once, so isAdded is already true for the next switch.
		transaction.commitNow();
	}
}
