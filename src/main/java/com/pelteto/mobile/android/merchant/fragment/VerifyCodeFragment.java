/*
 * Lets the merchant type a 12-digit consume code on an on-screen keypad, shows it in groups of
 * four, and checks it with the server. A text watcher on the code field inserts the group spaces.
 * Once the field holds 14 characters (12 digits plus 2 spaces), the watcher asks for the product
 * name behind the code, while the keypad's valid key sends the code to be consumed. Both requests
 * carry the code they were built with, and a reply is shown only if the field still holds that
 * code. A toolbar link opens the verify history screen.
 */
package com.pelteto.mobile.android.merchant.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.VerifyHistoryActivity;
import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.Network;
import com.pelteto.mobile.android.merchant.utils.StringUtils;
import com.pelteto.mobile.android.merchant.view.keyboardView.KeyboardView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCodeFragment extends Fragment {
    /**
     * Request types passed from sendCode to getRequest: GET_CODE_INFO looks the code up, and
     * VERIFY_CODE consumes it.
     */
    private final static int GET_CODE_INFO = 1;
    private final static int VERIFY_CODE = 2;
    /**
     * This counts digits only. The displayed text adds two spaces, so a complete code shows as 14
     * characters.
     */
    private final static int CODE_LENGTH = 12;
    /**
     * Kept so that setCodeInfo can reach the code_info line from network callbacks.
     */
    private View mRoot;
    private TextView consumeCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_verify, container, false);
        TextView toolbaTitleView = (TextView) mRoot.findViewById(R.id.toolbar_title);
        toolbaTitleView.setText(getResources().getString(R.string.valid));
        TextView more = (TextView) mRoot.findViewById(R.id.more_choice);
        more.setText(getResources().getString(R.string.verify_history));
        more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VerifyHistoryActivity.class);
                startActivity(intent);
            }
        });
        consumeCode = (TextView) mRoot.findViewById(R.id.consume_code);
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The keypad is wired here rather than in onCreateView because getView only returns the
        // view once onCreateView has finished.
        KeyboardView keyboard = (KeyboardView) getView().findViewById(R.id.keyboard);
        keyboard.setValidClickListener(new KeyboardView.ClickListener() {
            public void onclick(int keyboardType, String currentValue) {
                sendCode(VERIFY_CODE);
            }
        });
        keyboard.setDeleteClickListener(new KeyboardView.ClickListener() {
            public void onclick(int type, String content) {
                String orginal = consumeCode.getText().toString();
                // A trailing space is left after a group is shortened, so one press removes that
                // space and the digit before it. For example, "1234 " becomes "123".
                if(orginal.endsWith(" ") && orginal.length()>1){
                    consumeCode.setText(orginal.substring(0,orginal.length()-2));
                }else if (orginal.length() > 0) {
                    consumeCode.setText(orginal.substring(0, orginal.length() - 1));
                }
            }
        });
        keyboard.setNumClickListener(new KeyboardView.ClickListener() {
            public void onclick(int type, String content) {
                // Trimming drops a trailing group space before the digit is appended. So "1234 "
                // plus "5" becomes "12345", which the watcher then regroups as "1234 5".
                String orginal = consumeCode.getText().toString().trim();
                consumeCode.setText(orginal + content);
            }
        });
        keyboard.setClearClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                consumeCode.setText("");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        if (consumeCode != null) {
            consumeCode.addTextChangedListener(new TextWatcher() {
                protected int mBeforeLen = 0;
                protected int mAfterLen = 0;

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.v(this.getClass().getName(), "onTextChanged:" + s);
                }

                public void beforeTextChanged(CharSequence b, int start, int count, int after) {
                    mBeforeLen = b.toString().trim().length();
                    // Any edit clears an error set by sendCode, such as the length message.
                    consumeCode.setError(null);
                }

                public void afterTextChanged(Editable s) {
                    String txt = consumeCode.getText().toString();
                    mAfterLen = txt.trim().length();
                    // Lengths are trimmed but spaces still count, so "1234 5678 9012" gives 14 and
                    // triggers the lookup.
                    if (mAfterLen == CODE_LENGTH + 2) {
                        sendCode(GET_CODE_INFO);
                    } else {
                        // Any edit that leaves the code incomplete blanks the product line, so a
                        // product name never stays beside a different code.
                        setCodeInfo("", true);
                        if (mAfterLen > mBeforeLen) {
                            // When the text grows, a fifth or tenth character means a group of
                            // four has just overflowed: "12345" becomes "1234 5" and "1234 56789"
                            // becomes "1234 5678 9". The setText call re-enters this watcher, but
                            // the new lengths of 6 and 11 match neither case, so it stops there.
                            if (txt.length() == 5 || txt.length() == 10) {
                                consumeCode.setText(new StringBuffer(txt).insert(txt.length() - 1, " ").toString());
                            }
                        } else {
                            if (txt.startsWith(" "))
                                consumeCode.setText(new StringBuffer(txt).delete(mAfterLen - 1, mAfterLen).toString());
                        }
                    }
                }
            });
        }
    }

    public String getCode() {
        // The spaces added for display are removed, so "1234 5678 9012" yields "123456789012".
        String code = consumeCode.getText().toString();
        if (code != null)
            code = code.replace(" ", "");
        return code;
    }

    public void sendCode(int type) {
        String code = getCode();
        // Codes of any other length are not sent, and the field shows an error instead.
        // GET_CODE_INFO asks for code info, and any other type consumes the code.
        if (code != null && code.length() == CODE_LENGTH) {
            String url;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("consumeCode", code);
            if (type == GET_CODE_INFO)
                url = APIUtils.getCodeInfo(params);
            else
                url = APIUtils.consumeCode(params);
            // The stripped code goes with the request so that the reply can be checked against the
            // field when it arrives.
            JsonObjectRequest request = getRequest(url, type, code);
            Network.getInstance().addToRequestQueue(request);
        }else{
            StringUtils.setError(consumeCode ,"验证码长度必须为12位!");
        }
    }

    protected JsonObjectRequest getRequest(String url, final int type, final String sendCode) {
        Log.v("AAA", "verify code->url=" + url);
        return new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply is applied only if the field still holds the code that was sent. If
                    // the user has edited the field since, the reply only blanks the info line.
                    if (response != null && getCode().equals(sendCode)) {
                        if (response.getInt("status") == 0) {
                            if (type == GET_CODE_INFO) {
                                // A successful lookup expects data.product.productName. If any
                                // level is missing, the JSONException is logged and the line keeps
                                // its current text.
                                setCodeInfo(response.getJSONObject("data").getJSONObject("product").getString("productName"), true);
                            } else {
                                // The field is cleared first because that edit fires the watcher,
                                // which blanks the info line. Setting the success text afterwards
                                // keeps it visible, and since isRight is true it goes through the
                                // product_name format.
                                consumeCode.setText("");
                                setCodeInfo("验证成功!", true);
                            }
                        } else {
                            if(type == GET_CODE_INFO){
                                // A non-zero status shows the server's msg in red for both request
                                // types.
                                setCodeInfo(response.getString("msg"), false);
                            }else{
                                setCodeInfo(response.getString("msg"), false);
                            }
                        }
                    } else {
                        setCodeInfo("", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are reported only while the field still holds the code that was
                // sent.
                if (getCode().equals(sendCode)) {
                    setCodeInfo("网络访问失败!", false);
                }
            }
        });
    }

    /**
     * Does nothing once the activity is finishing or the fragment has left it. Error text is
     * shown in red as given. Other text is wrapped in the product_name string, and an empty
     * string clears the line.
     */
    public void setCodeInfo(String codeInfo, boolean isRight) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            TextView codeView = ((TextView) mRoot.findViewById(R.id.code_info));
            if (!isRight) {
                codeView.setTextColor(Color.RED);
                codeView.setText(codeInfo);
            } else {
                codeView.setTextColor(getResources().getColor(R.color.toolbar_text_color));
                codeView.setText(codeInfo.equals("") ? "" : getResources().getString(R.string.product_name, codeInfo));
            }
        }
    }

}
