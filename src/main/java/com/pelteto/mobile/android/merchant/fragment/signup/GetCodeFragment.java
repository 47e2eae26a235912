/*
 * First step of the password reset. The phone is checked on the device, then a send-code request
 * goes out through the shared queue, built by getRequest, and the reply arrives in proccess. On
 * status 0 the parent fragment moves to the verify stage with the phone that was sent; otherwise
 * the server's msg is shown as an error.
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
import com.pelteto.mobile.android.merchant.utils.StringUtils;

import org.json.JSONObject;

/** Step 1: asks the server to send a reset code to the phone. */
public class GetCodeFragment extends NetworkFragment {
	private EditText mPhone;
	private String mSentPhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_get_code, container, false);
		mPhone = (EditText) root.findViewById(R.id.phone);
		// Arguments are optional here: without them the field starts empty, and with them the
		// phone argument fills it in.
		if (getArguments() != null) {
			mPhone.setText(getArguments().getString("phone"));
		}
		root.findViewById(R.id.get_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendCode();
			}
		});
		return root;
	}

	/** The phone passes the login screen's checks, or gets its errors and nothing is sent. */
	protected void sendCode() {
		String phone = mPhone.getText().toString();
		// The length is checked first only to give its own message; checkMobilePhone would refuse
		// such a number too.
		if (phone.length() != 11) {
			StringUtils.setError(mPhone, "电话号码必须为11位！"); //$NON-NLS-1$
			return;
		}
		if (!StringUtils.checkMobilePhone(phone)) {
			StringUtils.setError(mPhone, "输入电话号码不正确！"); //$NON-NLS-1$
			return;
		}
		// Kept at send time, so an edit made while the request is out does not change the number
		// handed to the next step.
		mSentPhone = phone;
		Network.getInstance().addToRequestQueue(getRequest(APIUtils.sendResetCode(phone)));
	}

	@Override
	public void proccess(JSONObject json) {
		// A reply without status reads as -1 and counts as a failure.
		if (json.optInt("status", -1) == 0) {
			((ChildCallback) getParentFragment()).onStageChange(
					SmsDownSignupFragment.VerifyStage.VERIFY,
					new SmsDownSignupFragment.VerifyFactor(mSentPhone, null));
		} else {
			setError(json.optString("msg"));
		}
	}
}
