/*
 * Shows a page number: onCreate reads the integer stored under "position" in the fragment's
 * arguments, and onCreateView returns a TextView built in code that displays it.
 */
package com.prilalio.cartools.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 分页界面
 */
public class FragmentPager extends BaseFragment {
    public int mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TextView t = new TextView(getContext());
        // Concatenating with "" turns the int into a String; for example, 3 becomes "3". Passing
        // the int directly would call setText(int), which treats it as a resource id.
        t.setText("" + mPosition);
        return t;
    }

}
