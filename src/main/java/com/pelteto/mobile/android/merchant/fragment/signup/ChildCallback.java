/*
 * Receives a signup stage change and its data; SmsDownSignupFragment implements it.
 */
package com.pelteto.mobile.android.merchant.fragment.signup;

public interface ChildCallback {
    void onStageChange(SmsDownSignupFragment.VerifyStage stage, SmsDownSignupFragment.VerifyFactor verifyFactor);
}
