/*
 * Callback contract that receives the completed OTP string from an input component.
 */
package com.brinovik.Otp;

public interface OnOtpCompletionListener {
    void onOtpCompleted(String otp);
}
