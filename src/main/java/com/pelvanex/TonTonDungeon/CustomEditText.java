/*
 * Extends the text field so that releasing the back key while the soft keyboard is showing is
 * reported to one registered listener; onKeyPreIme sees the key before the keyboard handles it.
 */
package com.pelvanex.TonTonDungeon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    private EditTextImeBackListener mListener;

    interface EditTextImeBackListener
    {
        public void onImeBack();
    }

    public CustomEditText(Context context)
    {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Only the key-up half is checked, so one back press fires the callback once rather than
        // twice.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            if(mListener != null)
                mListener.onImeBack();
        }

        // The event still goes to the default handling afterwards, so the callback does not
        // consume the key.
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Replaces any earlier listener, and null turns the callback off.
     */
    public void setOnEditTextImeBackListener(EditTextImeBackListener listener)
    {
        mListener = listener;
    }
}
