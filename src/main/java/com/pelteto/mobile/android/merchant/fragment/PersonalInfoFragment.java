/*
 * Shows the signed-in merchant's profile screen. It fills in the name from UserInfo, ties a push
 * switch to both the stored push preference and the PushAgent, and wires up a logout button. When
 * the view is created it queues a merchant-info request, and the reply is drawn into the avatar
 * through the root view kept in mroot. Logout queues a server request and goes straight back to
 * the login screen.
 */
package com.pelteto.mobile.android.merchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelteto.mobile.android.merchant.LoginActivity;
import com.pelteto.mobile.android.merchant.R;
import com.pelteto.mobile.android.merchant.utils.APIUtils;
import com.pelteto.mobile.android.merchant.utils.Network;
import com.pelteto.mobile.android.merchant.utils.UserInfo;
import com.pelteto.mobile.android.merchant.view.CheckSwitchButton;
import com.pelteto.mobile.android.merchant.view.CircularImageView;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoFragment extends Fragment {

    /**
     * Kept after onCreateView because render runs later from a network callback and needs it to
     * find the avatar view.
     */
    private View mroot ;
    private CheckSwitchButton switchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mroot = inflater.inflate(R.layout.fragment_personal, container, false);
        //用户名
        ((TextView)mroot.findViewById(R.id.username)).setText(UserInfo.getMerchantName());
        switchButton =(CheckSwitchButton) mroot.findViewById(R.id.switch_push_button);
        final PushAgent pushAgent = PushAgent.getInstance(getActivity());
        // The saved state is applied before the listener is attached, so restoring it does not
        // call enable or disable on the push agent.
        switchButton.setChecked(UserInfo.getPushState());
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is stored in UserInfo so the next onCreateView restores the switch
                // from it; push delivery is then turned on or off to match.
                UserInfo.setPushState(isChecked);
                if(isChecked){ //if switch is on, enable push
                    pushAgent.enable();
                }else{ //if switch if off, disable push
                    pushAgent.disable();
                }
            }
        });
        mroot.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 logout();
             }
        });
        // This is sent each time the view is created, so coming back to this fragment after its
        // view was destroyed fetches the merchant info again.
        Network.getInstance().addToRequestQueue(this.getMerchantInfoRequest(this.getMerchantInfoUrl()));

        return mroot;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void render(JSONObject data){
        //渲染头像
        String avatar ;
        try {
            // getString throws when the key is absent, which falls through to the empty avatar and
            // leaves the avatar view unchanged.
            avatar = data.getString("avatar");
        }catch(JSONException js){
            avatar = "";
            js.printStackTrace();
        }
        if(!avatar.equals("")){
            ((CircularImageView)mroot.findViewById(R.id.avatar)).setImageResource(avatar);
        }

    }

    public String getMerchantInfoUrl(){
        // The query carries only the merchant id, and APIUtils builds the final URL from this map.
        Map<String , Object> map = new HashMap<String, Object>();
        map.put("merchantId", UserInfo.getMerchantId());
        return APIUtils.getMerchantInfo(map);
    }

    public JsonObjectRequest getMerchantInfoRequest(String url){
        Log.i("AAA", "getMerchantInfo->url="+url);
        // A null request body makes Volley send a GET. A reply without a data object is logged and
        // nothing is rendered, and network errors are ignored.
        return new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try{
                    render(jsonObject.getJSONObject("data"));
                } catch (JSONException js){
                    js.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    public void logout(){
        // The logout request is only queued. The login screen is started and the host activity
        // finished without waiting for the reply.
        Network.getInstance().addToRequestQueue(getLogoutRequest(APIUtils.getLogout()));
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    public JsonObjectRequest getLogoutRequest(String url){
        Log.i("AAA", "logout->url="+url);
        // Both the reply and any error are ignored, because the screen has already moved to login
        // by the time either arrives.
        return new JsonObjectRequest(url ,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                return;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
}
