/*
 * Runs a three-step signup flow inside a child container: obtain a code, verify it, then set a
 * password. Each step marks its radio button in the steps group and replaces the child fragment in
 * R.id.container, passing data through arguments. onStageChange maps each VerifyStage to its step
 * method. A fresh fragment starts at step one from onActivityCreated, after onCreateView has bound
 * the steps group that every step method uses.
 */
package com.pelteto.mobile.android.merchant.fragment.signup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.pelteto.mobile.android.merchant.R;

//used for signup work flow
public class SmsDownSignupFragment extends Fragment implements ChildCallback {
    private String phoneNumber;
    private String from;
    private RadioGroup steps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called, so the menu would not be emptied.
        setHasOptionsMenu(true);
        Log.v("merchant", "proccess:SignupActivity！");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_signup_down, container, false);
        // Every step method calls check on steps, so it must be bound before any step runs.
        steps = v.findViewById(R.id.steps);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has assigned steps, which step1GetCode uses. A restored flow
        // keeps the step that its child fragment manager brings back.
        if (savedInstanceState == null) {
            step1GetCode();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes all items already in the menu, so none show while this fragment is active.
        menu.clear();
    }

    private void step1GetCode() {
        steps.check(R.id.step1);
        Fragment fragment = new GetCodeFragment();
        // GetCodeFragment gets a "phone" argument only when phoneNumber is non-empty; otherwise it
        // gets no arguments at all.
        if (!TextUtils.isEmpty(phoneNumber)) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phoneNumber);
            fragment.setArguments(bundle);
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    private void step2VerifyCode(VerifyFactor verifyFactor) {
        steps.check(R.id.step2);
        Fragment fragment = new VerifyCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", verifyFactor.phone);
        fragment.setArguments(bundle);
        // Uses commitAllowingStateLoss, so a stage change that arrives after state is saved does
        // not throw as a plain commit would.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, "verify")
                .commitAllowingStateLoss();
    }

    private void step3SetPassword(VerifyFactor verifyFactor) {
        steps.check(R.id.step3);
        Fragment fragment = new SetPasswordFragment();
        Bundle bundle = new Bundle();
        // The constructor never sets sid, so a caller must assign it before SET_PASSWORD or the
        // argument is null.
        bundle.putString("sessionId", verifyFactor.sid);
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onStageChange(VerifyStage verifyStage, VerifyFactor verifyFactor) {
        // VERIFY and SET_PASSWORD dereference verifyFactor, so only OBTAIN_CODE accepts a null
        // factor.
        switch (verifyStage) {
            case OBTAIN_CODE:
                step1GetCode();
                break;
            case VERIFY:
                step2VerifyCode(verifyFactor);
                break;
            case SET_PASSWORD:
                step3SetPassword(verifyFactor);
                break;
        }
    }

    public enum VerifyStage {
        OBTAIN_CODE,
        VERIFY,
        SET_PASSWORD
    }

    /**
     * Carries data between stages: phone and verifyCode come from the constructor, and sid stays
     * null until assigned.
     */
    public static class VerifyFactor {
        public String phone;
        public String verifyCode;
        public String sid;

        public VerifyFactor(String phone, String verifyCode) {
            this.phone = phone;
            this.verifyCode = verifyCode;
        }


    }

}
