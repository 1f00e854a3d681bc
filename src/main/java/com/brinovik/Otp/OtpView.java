package com.brinovik.Otp;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

/**
 * Entry for a one-time password: digits only, at most itemCount of them (android:maxLength in the
 * layout, else DEFAULT_ITEM_COUNT). Tells the listener the OTP each time the text reaches itemCount.
 */
public class OtpView extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    // The OTPs the server sends are 4 digits.
    private static final int DEFAULT_ITEM_COUNT = 4;

    private final int itemCount;
    private OnOtpCompletionListener completionListener;

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemCount = attrs == null ? DEFAULT_ITEM_COUNT
                : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_ITEM_COUNT);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{DigitsKeyListener.getInstance("0123456789"),
                new InputFilter.LengthFilter(itemCount)});
        // Wide enough for all digits when the layout says wrap_content.
        setEms(itemCount);
    }

    public void setOtpCompletionListener(OnOtpCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The super constructor calls this before the listener can be set.
        if (completionListener != null && text.length() == itemCount) {
            completionListener.onOtpCompleted(text.toString());
        }
    }
}
