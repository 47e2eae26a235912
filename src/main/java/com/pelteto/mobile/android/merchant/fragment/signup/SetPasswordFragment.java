/*
 * Last step of the password reset. The new password is typed twice, compared on the device, and
 * sent with the session id obtained by the verify step. A status 0 reply shows a toast and
 * finishes the hosting activity, which ends the whole reset flow; any other reply shows the
 * server's msg.
 */
package com.pelteto.mobile.android.merchant.fragment.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.fragment.NetworkFragment;
import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.Network;
import com.pelteto.mobile.android.merchant.utils.StringUtils;

import org.json.JSONObject;

/** Step 3: sets a new password for the reset session of the "sessionId" argument. */
public class SetPasswordFragment extends NetworkFragment {
	private String mSessionId;
	private EditText mPassword;
	private EditText mRepeat;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_set_password, container, false);
		// Read in onCreateView, so the fragment must be created with arguments that hold
		// sessionId.
		mSessionId = getArguments().getString("sessionId");
		mPassword = (EditText) root.findViewById(R.id.password);
		mRepeat = (EditText) root.findViewById(R.id.password_repeat);
		root.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setPassword();
			}
		});
		return root;
	}

	/** An empty password, or a repeat that differs, gets an error and nothing is sent. */
	protected void setPassword() {
		String password = mPassword.getText().toString();
		// Only emptiness is checked; any non-empty text is sent as typed, spaces included.
		if (password.length() == 0) {
			StringUtils.setError(mPassword, "密码不能为空!"); //$NON-NLS-1$
			return;
		}
		// The error goes on the repeat field, where the mismatch is fixed.
		if (!password.equals(mRepeat.getText().toString())) {
			StringUtils.setError(mRepeat, "两次输入的密码不一致!"); //$NON-NLS-1$
			return;
		}
		Network.getInstance().addToRequestQueue(
				getRequest(APIUtils.setPassword(mSessionId, password)));
	}

	@Override
	public void proccess(JSONObject json) {
		// A missing status reads as -1, so only an explicit 0 finishes the activity.
		if (json.optInt("status", -1) == 0) {
			Toast.makeText(getActivity(), "密码已重置，请重新登录", Toast.LENGTH_LONG).show();
			getActivity().finish();
		} else {
			setError(json.optString("msg"));
		}
	}
}
