/*
 * Login screen. It first applies the stored push-notification preference to the push agent, then
 * formats the phone field as the user types. On the login button it validates the number and
 * password and sends them to the login API. A successful reply (status 0) is copied into a small
 * user record, stored with Utils.store, and the screen is replaced by MainActivity; failures
 * appear as long toasts. The forget button opens GetPwdActiity.
 */
package com.pelteto.mobile.android.merchant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.Network;
import com.pelteto.mobile.android.merchant.utils.StringUtils;
import com.pelteto.mobile.android.merchant.utils.UserInfo;
import com.pelteto.mobile.android.merchant.utils.Utils;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Push is switched on or off from the saved preference before onAppStart, and the agent is
		// handed to Utils; MainActivity repeats the same steps.
		PushAgent pushAgent = PushAgent.getInstance(this);
		if (UserInfo.getPushState()) {
			pushAgent.enable();
		} else {
			pushAgent.disable();
		}
		pushAgent.onAppStart();
		Utils.init(pushAgent);

		setContentView(R.layout.login_fragment);

		final EditText phone = (EditText) findViewById(R.id.phone_edit);
		// Reports the Done action as handled, so Done on the keyboard does not trigger login;
		// other actions go to the default handling.
		phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				return EditorInfo.IME_ACTION_DONE == actionId;
			}
		});

		// Groups the digits 3-4-4 with spaces as they are typed, so "13812345678" shows as "138
		// 1234 5678"; sendLogin strips the spaces again.
		phone.addTextChangedListener(new TextWatcher() {
			protected int mBeforeLen = 0;
			protected int mAfterLen = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Records the length before the edit; afterTextChanged compares against it to tell
				// typing from deleting.
				mBeforeLen = s.length();
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String txt = phone.getText().toString();
				mAfterLen = txt.length();
				if (mAfterLen > mBeforeLen) {
					// When the text grows to 4 or 9 characters, a space goes before the last one:
					// "1381" becomes "138 1", and "138 12345" becomes "138 1234 5". The setText
					// re-enters this watcher, but the new length of 5 or 10 matches neither value,
					// so it stops there.
					if (txt.length() == 4 || txt.length() == 9) {
						phone.setText(new StringBuffer(txt).insert(
								txt.length() - 1, " ").toString()); //$NON-NLS-1$
						phone.setSelection(phone.getText().length());
					}
				} else {
					// On shrinking, a group space left at the end is dropped: "138 1" becomes "138 ",
					// then "138".
					if (txt.endsWith(" ")) { //$NON-NLS-1$
						phone.setText(new StringBuffer(txt).delete(
								mAfterLen - 1, mAfterLen).toString());
						phone.setSelection(phone.getText().length());
					}
				}

			}
		});

		findViewById(R.id.login_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendLogin();
					}
				});
		findViewById(R.id.forget_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(LoginActivity.this,
								GetPwdActiity.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * The checks run in order, and the first failure marks its field and stops. The request is
	 * sent only when both fields were found and passed.
	 */
	protected void sendLogin() {
		String phoneNumber = null;
		EditText phoneEdit = (EditText) findViewById(R.id.phone_edit);
		if (phoneEdit != null) {
			// Spaces added by the formatter are removed before the 11-digit length check and the
			// mobile-number check.
			String phone = phoneEdit.getText().toString().replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (phone.length() != 11) {
				StringUtils.setError(phoneEdit, "电话号码必须为11位！"); //$NON-NLS-1$
				return;
			}
			if (!StringUtils.checkMobilePhone(phone)) {
				StringUtils.setError(phoneEdit, "输入电话号码不正确！"); //$NON-NLS-1$
				return;
			}
			phoneNumber = phone;
		}
		String password = null;
		EditText pwdEdit = (EditText) findViewById(R.id.password_edit);
		if (pwdEdit != null) {
			if (pwdEdit.length() == 0) {
				StringUtils.setError(pwdEdit, "密码不能为空!"); //$NON-NLS-1$
				return;
			}
			password = pwdEdit.getText().toString();
		}

		if (phoneNumber != null && password != null) {
			String url = APIUtils.getLogin(phoneNumber, password);
			JsonObjectRequest request = getRequest(url);
			Network.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * Uses the same reply convention as the code list: status 0 with the payload under "data",
	 * otherwise a message in "msg". A malformed body is only logged.
	 */
	protected JsonObjectRequest getRequest(String url) {
		return new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							try {
								int status = response.getInt("status");
								if (status == 0) {
									JSONObject data = response
											.getJSONObject("data");
									proccess(data);
								} else {
									setError(response.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						setError("网络访问失败!"); //$NON-NLS-1$
					}
				});
	}

	protected void setError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	/**
	 * Keeps only phone, merchantName, merchantId and sid. If any is missing, the JSONException is
	 * logged and the user stays on this screen with no message.
	 */
	protected void proccess(JSONObject data) {
		try {
			JSONObject user = new JSONObject();
			user.put("phone", data.getString("phone"));
			user.put("merchantName", data.getString("merchantName"));
			user.put("merchantId", data.getString("merchantId"));
			user.put("sid", data.getString("sid"));
			Utils.store(user);

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// Finishing removes the login screen from the back stack, so Back from MainActivity
			// does not return here.
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
