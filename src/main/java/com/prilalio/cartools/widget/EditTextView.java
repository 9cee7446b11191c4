/*
 * Text field with a clear icon on its right and a show/hide toggle for passwords. The icon appears
 * only while the field has focus and holds text, and releasing a touch over it empties the field.
 * The view is its own focus listener and text watcher, and it forwards before-change and
 * after-change calls to one optional outside TextWatcher.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.prilalio.kkcar.R;

public class EditTextView extends EditText implements TextWatcher, View.OnFocusChangeListener {

    public Drawable clearIcon;
    public TextWatcher textWatcher;
    /**
     * While true, the next togglePasswordVisibility shows the text in plain form and then clears
     * the flag, so the first call reveals the text.
     */
    public boolean passwordVisible = true;

    public EditTextView(Context context) {
        this(context, null);
    }

    public void togglePasswordVisibility() {
        if (passwordVisible) {
            setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // 光标停留在最后一位
        setSelection(getText().toString().length());
        passwordVisible = !passwordVisible;
    }

    public void setTextWatcher(TextWatcher watcher) {
        textWatcher = watcher;
    }

    public EditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        // Index 2 is the right drawable. setBounds is needed because setCompoundDrawables, unlike
        // its WithIntrinsicBounds form, draws with the bounds already set.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(
                    R.drawable.clear_button_normal);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // A View holds one focus listener, so an outside setOnFocusChangeListener replaces this
        // one and stops the focus-driven icon updates.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                // The hit area runs from where the right padding block begins, icon included, to
                // where the plain right padding begins, so only a release over the icon counts.
                // The event still goes to super afterwards.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < (getWidth() - getPaddingRight()));

                if (isInnerWidth) {
                    this.setText("");
                    setClearIconVisible(false);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right;
        if (visible) {
            right = clearIcon;
        } else {
            right = null;
        }
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public boolean hasFocus;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textWatcher != null) {
            textWatcher.afterTextChanged(s);
        }
    }

    /**
     * This signature overrides both TextView's hook and the TextWatcher method, so it runs twice
     * per edit and is never forwarded to textWatcher. hasFocus is false during construction, so
     * the icon is left alone before init sets clearIcon.
     */
    @Override
    public void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (hasFocus) {
            if (text.length() <= 0) {
                setClearIconVisible(false);
            } else {
                setClearIconVisible(true);
            }
        }
    }
}
