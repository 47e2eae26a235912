/*
 * Hosts the four main tabs. It applies the stored push preference the same way LoginActivity does,
 * builds the fragments in tab order, and lets FragmentTabAdapter switch them inside tab_content as
 * the radio group changes. An optional "index" extra from 0 to 3 picks the starting tab.
 */
package com.pelteto.mobile.android.merchant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelteto.mobile.android.merchant.fragment.FragmentTabAdapter;
import com.pelteto.mobile.android.merchant.fragment.MessageFragment;
import com.pelteto.mobile.android.merchant.fragment.PersonalInfoFragment;
import com.pelteto.mobile.android.merchant.fragment.StatisticsFragment;
import com.pelteto.mobile.android.merchant.fragment.VerifyCodeFragment;
import com.pelteto.mobile.android.merchant.utils.UserInfo;
import com.pelteto.mobile.android.merchant.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	protected List<Fragment> mFragments = new ArrayList<Fragment>();
	protected RadioGroup mRadioGroup;
	protected FragmentTabAdapter mTabAdapter;

	private int index = 0;

	/**
	 * Pairs with onPause so the analytics agent sees each visible period of this screen.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		PushAgent pushAgent = PushAgent.getInstance(this);
		if (UserInfo.getPushState()) {
			pushAgent.enable();
		} else {
			pushAgent.disable();
		}
		pushAgent.onAppStart();
		Utils.init(pushAgent);

		// 读取参数
		index = getIntent().getIntExtra("index", 0);

		// This order must match the radio buttons mapped in the switch below: 0 verified, 1
		// statistics, 2 message, 3 mine.
		mFragments.add(new VerifyCodeFragment());
		mFragments.add(new StatisticsFragment());
		mFragments.add(new MessageFragment());
		mFragments.add(new PersonalInfoFragment());
		mRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg);
		mTabAdapter = new FragmentTabAdapter(this, mFragments,
				R.id.tab_content, mRadioGroup);

		int bindId = R.id.verified;
		switch (index) {
		case 0:
			bindId = R.id.verified;
			break;
		case 1:
			bindId = R.id.statistics;
			break;
		case 2:
			bindId = R.id.message;
			break;
		case 3:
			bindId = R.id.mine;
			break;
		// Out-of-range values fall back to the first tab's button.
		default:
			bindId = R.id.verified;
		}

		// Index 0 and unknown values check no button here, leaving the radio group as the layout
		// and tab adapter set it; any other tab is chosen by checking its button.
		if (index != 0) {
			((RadioButton) findViewById(bindId)).setChecked(true);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
