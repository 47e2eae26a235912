/*
 * Builds one shop's comment screen. The toolbar shows the name extra and the back button closes
 * the activity. Two FragmentFeedback instances for the same poiId go to a FragmentTabAdapter,
 * which swaps them in tab_content as the tabs_rg buttons are checked. The list order must match
 * the radio button order, because the adapter maps the n-th button to the n-th fragment.
 */
package com.pelteto.mobile.android.merchant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelteto.mobile.android.merchant.fragment.FragmentFeedback;
import com.pelteto.mobile.android.merchant.fragment.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment threads of the shop named by the poiId extra, titled by the name extra, in two tabs:
 * the threads that wait for a reply and the answered ones.
 */
public class FeedBackActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.list_backbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		String poiId = getIntent().getStringExtra("poiId");
		List<Fragment> fragments = new ArrayList<Fragment>();
		// FragmentFeedback keeps the threads whose showTips equals hasReply, and showTips is true
		// while no user comment of the thread has a reply: true is the unanswered tab.
		fragments.add(newFeedback(poiId, true));
		// The second fragment, tied to the second radio button, holds the answered threads.
		fragments.add(newFeedback(poiId, false));
		new FragmentTabAdapter(this, fragments, R.id.tab_content,
				(RadioGroup) findViewById(R.id.tabs_rg));
	}

	/**
	 * Passes the shop and the tab's filter as fragment arguments, so a fragment the system
	 * recreates gets the same values back.
	 */
	protected Fragment newFeedback(String poiId, boolean hasReply) {
		Bundle arguments = new Bundle();
		arguments.putString("poiId", poiId);
		arguments.putBoolean("hasReply", hasReply);
		Fragment fragment = new FragmentFeedback();
		fragment.setArguments(arguments);
		return fragment;
	}
}
