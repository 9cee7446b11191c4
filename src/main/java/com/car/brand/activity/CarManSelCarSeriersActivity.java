/*
 * Lists the series of one brand, taken from the intent extra or from saved state, and loads them
 * with a worker thread keyed by the brand's Code. The thread hands results over through fields and
 * handler messages 0, 200 and 404, as the brand screen does. Tapping a series saves its name, part
 * of its code and its ID to preferences, then opens the type screen with both the series and the
 * brand. The right-hand finish button sets a preference flag and closes every activity through
 * AppManagerLibrary.
 */
package com.car.brand.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.car.brand.R;
import com.car.brand.bean.CarBrand;
import com.car.brand.bean.CarSeriers;
import com.car.brand.netWork.ObjectList;
import com.car.brand.util.PreferenceUtilSDK;

import java.util.ArrayList;

/**
 * 车系
 * 
 * 
 */
public class CarManSelCarSeriersActivity extends BaseLibraryActivity implements View.OnClickListener {
    public Context mContext;
    public MyAdapter mAdapter;
    /**
     * Set by the worker thread on success; the adapter and the click listener both index it by
     * position.
     */
    public ArrayList<CarSeriers> mCarSeriersList;
    public LoadCarSeriersTask loadCarSeriersTask;
    public String mErrMsg;
    public String mBrandCode;
    public CarBrand mSelectedCarBrand;
    public TextView tv_from;
    public ListView lv_list;
    /**
     * 是否是修改 车型
     */
    public boolean isFromUpdate;
    public TextView tvRightFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_man_sel_car_seriers);
        initData(savedInstanceState);
        initViews();
        loadCarSeriersTask = new LoadCarSeriersTask(mBrandCode);
        loadCarSeriersTask.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("mSelectedCarBrand", mSelectedCarBrand);
        outState.putSerializable("isFromUpdate", isFromUpdate);
        // initData rebuilds mBrandCode from the restored brand's Code rather than from this key.
        outState.putString("mBrandId", mBrandCode);
        super.onSaveInstanceState(outState);
    }

    private void initData(Bundle savedInstanceState) {
        mContext = this;
        // Saved state takes precedence over the launching intent when the activity is recreated.
        if (savedInstanceState != null) {
            mSelectedCarBrand = (CarBrand) savedInstanceState.getSerializable("mSelectedCarBrand");
            isFromUpdate = savedInstanceState.getBoolean("isFromUpdate", false);
        } else {
            mSelectedCarBrand = (CarBrand) getIntent().getSerializableExtra("mSelectedCarBrand");
            isFromUpdate = getIntent().getBooleanExtra("isFromUpdate", false);
        }
        // The brand must be present in one of the two sources, because its fields are read here
        // and in initViews.
        mBrandCode = mSelectedCarBrand.Code;
    }

    private void initViews() {
        //添加标题
        TextView ab_title = (TextView) findViewById(R.id.ab_title);
        ab_title.setText("选择车系");
        tv_from = (TextView) findViewById(R.id.tv_from);
        lv_list = (ListView) findViewById(R.id.lv_list);
        tvRightFinish = (TextView) findViewById(R.id.tvRightFinish);
        tvRightFinish.setVisibility(View.VISIBLE);
        tvRightFinish.setOnClickListener(this);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PreferenceUtilSDK.commitString("SeriesName", mCarSeriersList.get(position).Name);
                try {
                    // Drops the first three characters of the code, so "ABC123" is stored as
                    // "123"; a code shorter than three characters throws, and the ID save after it
                    // is skipped too.
                    PreferenceUtilSDK.commitString("SeriesNameCode", mCarSeriersList.get(position).Code.substring(3));
                    PreferenceUtilSDK.commitInt("SeriesNameID", mCarSeriersList.get(position).ID);
                } catch (Exception e) {
                }
                Intent intent = new Intent(mContext, CarManSelCarTypeActivity.class);
                intent.putExtra("mSelectedCarSeriers", mCarSeriersList.get(position));
                // The brand is passed along, so the next screen has both selections.
                intent.putExtra("mSelectedCarBrand", mSelectedCarBrand);
                startActivity(intent);
            }
        });
        tv_from.setText("品牌: " + mSelectedCarBrand.NameCN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menu_btn_left_btn) {
            finish();
        } else if (v.getId() == R.id.tvRightFinish) {
            // Sets a flag in preferences before the whole activity stack is closed.
            PreferenceUtilSDK.commitBoolean("getCarLibraryTypeName", true);
            AppManagerLibrary.getAppManager().finishAllActivity();
            finish();
        }
    }

    private class MyAdapter extends BaseAdapter {
        public ArrayList<CarSeriers> carSeriersList;

        public MyAdapter(ArrayList<CarSeriers> carSeriersList) {
            this.carSeriersList = carSeriersList;
        }

        @Override
        public int getCount() {
            return this.carSeriersList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.carSeriersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            if (convertView == null) {
                // Inflated with no parent, so the root layout parameters of the row layout are not
                // applied.
                convertView = getLayoutInflater().inflate(R.layout.list_item_textview, null);
                holderView = new HolderView();
                holderView.itemTextView = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.itemTextView.setText(carSeriersList.get(position).Name);
            return convertView;
        }

        private class HolderView {
            public TextView itemTextView;
        }
    }

    private class LoadCarSeriersTask extends Thread {
        public String brandCode;

        public LoadCarSeriersTask(String brandCode) {
            this.brandCode = brandCode;
        }

        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
            Bundle bundle = ObjectList.getCarSeriersList(brandCode);
            if (bundle == null) {
                // A null bundle is reported as a network failure using a fixed message.
                mErrMsg = "网络不给力啊!";
                mHandler.sendEmptyMessage(404);
                return;
            }
            int result = bundle.getInt("Result");
            // A Result of 1 means success; any other value reads the Reason text instead.
            if (result == 1) {
                mCarSeriersList = (ArrayList<CarSeriers>) bundle.getSerializable("List");
                mHandler.sendEmptyMessage(200);
            } else {
                mErrMsg = bundle.getString("Reason");
                mHandler.sendEmptyMessage(404);
            }
        }
    }

    /**
     * Created during construction on the main thread, so the worker's messages are handled there
     * and may touch views.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        public ProgressDialog progressDialog;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage("加载中");
                    progressDialog.setCancelable(true);
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.show();
                    break;
                case 200:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The adapter is set only after success, so the list stays empty until then.
                    mAdapter = new MyAdapter(mCarSeriersList);
                    lv_list.setAdapter(mAdapter);
                    break;
                case 404:
                    // On failure, only the dialog is dismissed; mErrMsg is not displayed in this
                    // branch.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });
}
