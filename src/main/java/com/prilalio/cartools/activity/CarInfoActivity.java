/*
 * Shows one vehicle at a time from a list passed in the launching intent, with left and right
 * arrows that cycle through the list and an edit menu that opens DeviceBindActivity for the
 * vehicle on screen. onCreate reads the extras first, then finds the views and binds the starting
 * position, then wires the arrows; bindVehicle needs both the list and the views, so that order
 * must hold. The position and resultBean fields are shared state: the arrows move position,
 * bindVehicle refreshes resultBean, and the menu passes resultBean on.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.cartools.bean.VehicleBean;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 车辆信息页
 */

public class CarInfoActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {
    public TextView brandView;
    public TextView shellView;
    public TextView numView;
    public TextView engineView;
    public TextView buyTimeView;
    public TextView imeiView;
    public ImageView logoView;
    /**
     * Index into data of the vehicle on screen; starts from the "position" extra (default 0) and
     * wraps around at both ends of the list.
     */
    public int position;
    public List<VehicleBean.ResultBean> data;
    public ImageView leftView;
    public ImageView rightView;
    /**
     * Vehicle last bound; stays null when nothing could be bound, and is what the edit menu sends
     * to DeviceBindActivity.
     */
    public VehicleBean.ResultBean resultBean;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carinfo);
        // Must run before initView, because initView ends by binding the vehicle at the position
        // read here.
        readIntentExtras();
        initView();
        setArrowListeners();
    }

    public final void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("我的车辆");
        actionBar.setHomeButtonEnabled(true);
        actionBar.addTextMenu(R.id.send, "修改");
        brandView = (TextView) findViewById(R.id.tv_carbrand);
        numView = (TextView) findViewById(R.id.tv_carnum);
        shellView = (TextView) findViewById(R.id.tv_vehshell);
        engineView = (TextView) findViewById(R.id.tv_veheng);
        buyTimeView = (TextView) findViewById(R.id.tv_buytime);
        imeiView = (TextView) findViewById(R.id.tv_imei);
        logoView = (ImageView) findViewById(R.id.iv_carlogo);

        rightView = (ImageView) findViewById(R.id.iv_right);
        leftView = (ImageView) findViewById(R.id.iv_left);
        bindVehicle(position);

    }

    /**
     * 封装车辆信息
     */
    public final void bindVehicle(int position) {
        // Does nothing when the list extra was absent or position is at or past its end, so the
        // views keep their layout content.
        if (data != null && position < data.size()) {
            resultBean = data.get(position);
            imeiView.setText(resultBean.getDeviceIMEI());
            // Brand, series and type names are joined with no separator between them.
            brandView.setText(resultBean.getBrandName() + resultBean.getSeriesName() + resultBean.getTypeName());
            numView.setText(resultBean.getVehicleNum());
            shellView.setText(resultBean.getCjh());
            engineView.setText(resultBean.getFdjh());
            buyTimeView.setText(resultBean.getBuyDate());
            // Glide shows the empty-logo drawable while the logo URL loads and keeps it if the
            // load fails.
            DrawableTypeRequest load = Glide.with(mContext).load(resultBean.getLogoURL());
            load.placeholder(R.drawable.car_logo_empty);
            load.error(R.drawable.car_logo_empty);
            load.into(logoView);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Steps back with wrap-around: with 3 vehicles, left at position 0 goes to 2,
                // otherwise 2 goes to 1.
                if ((position - 1) >= 0) {
                    position -= 1;
                } else {
                    position = data.size() - 1;
                }
                bindVehicle(position);
                break;

            case R.id.iv_right:
                // Steps forward with wrap-around: with 3 vehicles, right at position 2 goes back
                // to 0.
                if ((position + 1) < data.size()) {

                    position += 1;
                } else {
                    position = 0;
                }
                bindVehicle(position);
                break;

        }
    }

    @Override
    public void onMenuClick(int position) {
        super.onMenuClick(position);
        switch (position) {
            case R.id.send:

                Intent intent = new Intent(this, DeviceBindActivity.class);
                // The bound vehicle goes out under the "data" key, and this screen finishes so
                // Back does not return to it.
                intent.putExtra("data", resultBean);
                startActivity(intent);
                finish();

                break;
        }
    }

    /**
     * 读取跳转传递的值
     */
    public final void readIntentExtras() {
        position = getIntent().getIntExtra("position", 0);
        // The list arrives as a parcelable ArrayList under "data"; a missing extra leaves data
        // null.
        data = getIntent().getParcelableArrayListExtra("data");
    }

    /**
     * 设置左右箭头的点击监听事件
     */
    public final void setArrowListeners() {
        rightView.setOnClickListener(this);
        leftView.setOnClickListener(this);

    }
}
