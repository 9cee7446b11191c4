/*
 * Inflates fragment_videodeatil_aboutvideo as its whole view and keeps it in rootView; no data,
 * listener or other state is set up.
 */
package com.prilalio.cartools.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilalio.kkcar.R;

import app.fragment.tasks.ActionListener;

/**
 * 视频详情 相关视频  fragment
 */
public class FragmentVideoDetailAboutVideo extends BaseFragment implements ActionListener{
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the inflated root gets no LayoutParams from the container during
        // inflation.
        rootView = inflater.inflate(R.layout.fragment_videodeatil_aboutvideo, null);

        return rootView;
    }

}
