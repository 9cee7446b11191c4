/*
 * Hosts a FragmentEvent inside R.id.fragment_container under a "收藏" action bar and closes on the
 * back menu item. In landscape, drag movements are swallowed before any view sees them. Activity
 * results go to ShareManager before the base class handles them.
 */
package com.prilalio.cartools.activity;

import android.support.v4.app.FragmentTransaction;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.prilalio.cartools.fragment.FragmentEvent;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import app.util.ShareManager;

/**
 * 收藏
 */

public class CollectionActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {

    public FragmentEvent fragment;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        actionBar= (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("收藏");
        actionBar.setHomeButtonEnabled(true);

        // Adds the fragment in a single committed transaction during onCreate.
        FragmentTransaction fragmentTx = getSupportFragmentManager().beginTransaction();
        fragment=new FragmentEvent();
        fragmentTx.add(R.id.fragment_container, fragment);
        fragmentTx.commit();
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // In landscape, each ACTION_MOVE is consumed here and never reaches the views, so drags
        // and scrolls stop working; down and up events still go through.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ShareManager sees every result first, then the base class gets the same request code,
        // result code and data.
        ShareManager.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMenuClick(int position) {
        switch (position){
            case R.id.iv_customactionbar_back:
                finish();
                break;
        }
    }




}
