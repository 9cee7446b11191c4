/*
 * Adds a clear button to an autocomplete text field: the right compound drawable is shown while
 * the field has focus and holds text, and a tap on it empties the field. Focus changes and text
 * changes both feed setClearIconVisible. The focused flag gates the text-driven updates, so an
 * unfocused field never shows the icon. In init the view registers itself as its own focus
 * listener and text watcher. It forwards the before and after callbacks to one optional outside
 * TextWatcher set through setTextWatcher.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.prilalio.kkcar.R;

public class MyAutoCompleteTextView extends AutoCompleteTextView implements TextWatcher, View.OnFocusChangeListener {

    public Drawable clearDrawable;

    public boolean focused;

    public TextWatcher textWatcher;

    public MyAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        // Index 2 of the compound drawables is the right one, so an icon set in the layout wins
        // over the default resource.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.clear_button_normal);

        }
        // Bounds must be set by hand because setCompoundDrawables draws with each drawable's
        // current bounds; without this the icon would have an empty size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                // The hit zone is the strip between the text area and the right padding. With
                // width 300, paddingRight 10 and a 40 px icon with no drawable padding,
                // totalPaddingRight is 50, so x must fall between 250 and 290.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));

                if (touchable) {
                    setText("");
                    setClearIconVisible(false);
                }
            }
        }

        // The event still goes to the superclass, so a tap on the icon also gets the normal text
        // view handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setClearIconVisible(boolean visible) {
        if (visible) {
            // The left, top and bottom drawables are read back each time so that only the right
            // slot changes.
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearDrawable, getCompoundDrawables()[3]);
        } else {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // This method serves both as the text view's own hook and as the watcher callback
        // registered in init, so it can run twice per edit with the same result. The outside
        // watcher is not told of this step.
        super.onTextChanged(arg0, arg1, arg2, arg3);
        if (focused) {
            if (arg0.length() > 0) {
                setClearIconVisible(true);
            } else {
                setClearIconVisible(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        if (textWatcher != null) {
            textWatcher.afterTextChanged(arg0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(arg0, arg1, arg2, arg3);
        }
    }

    public void setTextWatcher(TextWatcher watcher) {
        this.textWatcher = watcher;
    }

}
