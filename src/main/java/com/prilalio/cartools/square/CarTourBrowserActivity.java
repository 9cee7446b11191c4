/*
 * Shows a car-tour page in the inherited browser and adds a share button. The share dialog passes
 * the chosen platform and image type, together with the tour from the launching intent, to
 * CarTourShareHelper.
 */
package com.prilalio.cartools.square;

import android.os.Bundle;
import android.view.View;

import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.cartools.square.bean.CarTourInfo;
import com.prilalio.cartools.widget.ShareDialog;
import com.prilalio.kkcar.R;

import app.tour.data.CarTourShareHelper;

/**
 * 功能：车漫游子页面
 */

public class CarTourBrowserActivity extends BrowserActivity implements ShareDialog.ShareClickListener {
    public ShareDialog shareDialog;
    public CarTourInfo carTourInfo;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = findViewById(R.id.ll_root);
        actionBar.addIconMenu(R.id.cartour_share,R.drawable.ic_actionbar_share);
        shareDialog = new ShareDialog(this);
        shareDialog.setOnShareClickListener(this);
        // Null when the intent carries no "info" extra; both launch paths in FragmentCarTour put
        // one.
        carTourInfo = getIntent().getParcelableExtra("info");
        actionBar.setTitle(getResources().getString(R.string.cartour_content));
    }

    @Override
    public void onMenuClick(int id) {
        super.onMenuClick(id);
        // The super call runs first, so base menu handling still applies before the share dialog
        // opens.
        if(id == R.id.cartour_share){
            shareDialog.show();
        }
    }

    /**
     * The empty body means calls here leave the title set in onCreate unchanged.
     */
    @Override
    public void setPageTitle(String pageTitle) {

    }

    @Override
    public void onShareClick(int platformIndex, int imageType) {
        CarTourShareHelper.loadAdImageAndShare(carTourInfo,this,platformIndex,imageType);
    }
}
