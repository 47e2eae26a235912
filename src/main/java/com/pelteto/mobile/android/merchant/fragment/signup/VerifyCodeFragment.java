/*
 * Second step of the reset. The typed code is sent with the mobile argument. On status 0 the sid
 * from data is put in a factor with the mobile and code, and the parent moves to the set-password
 * stage. The obtain_code button goes back to the first step instead. Replies whose JSON lacks the
 * expected keys are only logged, and the screen stays as it was.
 */
package com.pelteto.mobile.android.merchant.fragment.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.fragment.NetworkFragment;
import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.Network;

import org.json.JSONException;
import org.json.JSONObject;

/** Step 2: checks the code that was sent to the "mobile" argument. */
public class VerifyCodeFragment extends NetworkFragment {
	private String mMobile;
	private String mSentCode;
	private EditText mCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_verify_code, container, false);
		mMobile = getArguments().getString("mobile");
		mCode = (EditText) root.findViewById(R.id.verify_code);
		root.findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stored when sent, so the factor built from the reply carries the code that was
				// actually checked.
				mSentCode = mCode.getText().toString();
				Network.getInstance().addToRequestQueue(
						getRequest(APIUtils.checkResetCode(mMobile, mSentCode)));
			}
		});
		root.findViewById(R.id.obtain_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ChildCallback) getParentFragment()).onStageChange(
						SmsDownSignupFragment.VerifyStage.OBTAIN_CODE, null);
			}
		});
		return root;
	}

	@Override
	public void proccess(JSONObject json) {
		try {
			if (json.getInt("status") == 0) {
				SmsDownSignupFragment.VerifyFactor factor =
						new SmsDownSignupFragment.VerifyFactor(mMobile, mSentCode);
				// sid is set on the factor after it is built, since the constructor takes only the
				// phone and the code.
				factor.sid = json.getJSONObject("data").getString("sid");
				((ChildCallback) getParentFragment()).onStageChange(
						SmsDownSignupFragment.VerifyStage.SET_PASSWORD, factor);
			} else {
				// A reply without status or msg throws here and is only logged, so the user sees
				// no error.
				setError(json.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
