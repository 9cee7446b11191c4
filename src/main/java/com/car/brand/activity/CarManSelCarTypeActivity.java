/*
 * Lets the user pick a car type within a series that was already chosen. onCreate reads the
 * series, brand and update flag from the saved state or from the launching intent, builds the
 * views, and then starts a worker thread that fetches that series' types by its code. The thread
 * reports through mHandler, which runs on the main thread: message 0 shows a progress dialog, 200
 * binds the fetched list, and 404 only dismisses the dialog. Picking a row writes the type into
 * preferences and closes the selection screens.
 */
package com.car.brand.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.car.brand.bean.CarType;
import com.car.brand.netWork.ObjectList;
import com.car.brand.util.PreferenceUtilSDK;

import java.util.ArrayList;

/**
 * 选择车型
 *
 */

public class CarManSelCarTypeActivity extends BaseLibraryActivity implements View.OnClickListener {
	public Context mContext;
	public ArrayList<CarType> mCarTypeList;
	public MyAdapter mAdapter;
	public String mErrMsg;
	public ListView lv_list;
	public TextView tv_from;
	public TextView tvRightFinish;
	public LoadCarSeriersTask loadCarSeriersTask; //加载车型
	/**
	 * Copied from the series in initData; the worker thread sends it as its request key.
	 */
	public String mSeriersCode;//车系code
	public CarSeriers mSelectedCarSeriers; //当前车系

	public CarBrand mSelectedCarBrand; //当前车品牌
	public boolean isFromUpdate;
	
	private void initData(Bundle savedInstanceState){
		// 初始化
		mContext = this;
		PreferenceUtilSDK.init(mContext);
		// Saved state wins over the intent, so a recreated activity keeps its selection;
		// onSaveInstanceState writes the same three keys.
		if(savedInstanceState != null){
			mSelectedCarSeriers = (CarSeriers)savedInstanceState.getSerializable("mSelectedCarSeriers");
			mSelectedCarBrand = (CarBrand)savedInstanceState.getSerializable("mSelectedCarBrand");
			isFromUpdate = savedInstanceState.getBoolean("isFromUpdate",false);
		}else{
			mSelectedCarSeriers = (CarSeriers) this.getIntent().getSerializableExtra("mSelectedCarSeriers");
			mSelectedCarBrand = (CarBrand) this.getIntent().getSerializableExtra("mSelectedCarBrand");
			isFromUpdate = getIntent().getBooleanExtra("isFromUpdate", false);
		}
		// A series is required: without one this dereference fails before any view is built.
		mSeriersCode = mSelectedCarSeriers.Code;
	}

	private void initViews(){
		TextView tvTitle = (TextView) findViewById(R.id.ab_title);
		tvTitle.setText("选择车型");
		tvRightFinish = (TextView) findViewById(R.id.tvRightFinish);
		tvRightFinish.setVisibility(View.VISIBLE);
		tvRightFinish.setOnClickListener(this);

		tv_from =(TextView)findViewById(R.id.tv_from);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map straight onto mCarTypeList because the adapter wraps that same
				// list.
				CarType carType = mCarTypeList.get(position);
				try{
					PreferenceUtilSDK.commitBoolean("getCarLibraryTypeName", true);
					PreferenceUtilSDK.commitString("TypeName", carType.Name);
					// Stores the code without its first six characters, e.g. 001089292016 becomes
					// 292016. A null or shorter Code throws here, and the empty catch then skips
					// the ID commit, while the flag and name already written stay.
					PreferenceUtilSDK.commitString("TypeNameCode", carType.Code.substring(6));
					PreferenceUtilSDK.commitInt("TypeNameID", carType.ID);
				}catch(Exception e){}

				AppManagerLibrary.getAppManager().finishAllActivity();
				finish();
			}
		});
		tv_from.setText("车系: " + mSelectedCarSeriers.Name);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.menu_btn_left_btn){
			finishActivity(this);
		}else if(v.getId() == R.id.tvRightFinish){
			// Finishing without a pick sets the flag but leaves any earlier TypeName values in
			// place.
			PreferenceUtilSDK.commitBoolean("getCarLibraryTypeName", true);
			AppManagerLibrary.getAppManager().finishAllActivity();
			finish();
		}
	}

	public void finishActivity(Activity activity){
		if(activity != null){
			activity.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_man_sel_car_seriers);
		// initData must run before initViews, which reads the series name, and before the task,
		// which needs mSeriersCode.
		initData(savedInstanceState);
		initViews();
		loadCarSeriersTask = new LoadCarSeriersTask(mSeriersCode);
		loadCarSeriersTask.start();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("mSelectedCarSeriers", mSelectedCarSeriers);
		outState.putSerializable("mSelectedCarBrand", mSelectedCarBrand);
		outState.putBoolean("isFromUpdate", isFromUpdate);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 按车系加载车型
	 */
	private class LoadCarSeriersTask extends Thread{
		public String seriersCode;
		public LoadCarSeriersTask(String seriersCode){
			this.seriersCode = seriersCode;
		}
		@Override
		public void run() {
			// Posting 0 first lets the handler show the dialog before the blocking network call.
			mHandler.sendEmptyMessage(0);
			Bundle result = ObjectList.getCarTypeList(seriersCode);
			// A null bundle counts as a network failure; otherwise Result 1 means success and any
			// other value comes with a Reason.
			if(result == null){
				mErrMsg = "网络不给力啊!";
				mHandler.sendEmptyMessage(404);
				return;
			}
			int resultcode = result.getInt("Result");
			if(resultcode == 1){
				// The list is assigned before 200 is sent, so the handler sees it when it builds
				// the adapter.
				mCarTypeList = (ArrayList<CarType>) result.getSerializable("List");
				mHandler.sendEmptyMessage(200);
			}else{
				mErrMsg = result.getString("Reason");
				mHandler.sendEmptyMessage(404);
			}
		}
	}
	
	private class MyAdapter extends BaseAdapter {
		public ArrayList<CarType> carTypeInfo;
		
		public MyAdapter(ArrayList<CarType> carTypeInfo) {
			super();
			this.carTypeInfo = carTypeInfo;
		}

		@Override
		public int getCount() {
			return this.carTypeInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return this.carTypeInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder = null;
			if (convertView == null) {
				// Inflates only when there is no recycled row; the holder kept in the tag spares
				// later findViewById calls.
				convertView = CarManSelCarTypeActivity.this.getLayoutInflater().inflate(R.layout.list_item_textview, null);
				holder = new HolderView();
				holder.itemTextView = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			
			CarType carInfo = carTypeInfo.get(position);
			holder.itemTextView.setText(carInfo.Name);
			return convertView;
		}
		
		private class HolderView {
			public TextView itemTextView;
		}
	}
	
	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * the activity, the main thread, and its callback may touch views.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		// Kept across messages so that 200 or 404 can dismiss the dialog that 0 opened.
		public ProgressDialog pd;
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 开始加载
				// Back or an outside touch cancels only the dialog; the worker thread keeps
				// running.
				pd = new ProgressDialog(CarManSelCarTypeActivity.this.mContext);
				pd.setMessage("加载中");
				pd.setCancelable(true);
				pd.setCanceledOnTouchOutside(true);
				pd.show();
				break;
			case 200: // 加载成功
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				mAdapter = new MyAdapter(mCarTypeList);
				lv_list.setAdapter(mAdapter);
				break;
			// On failure the list is left without an adapter.
			case 404: // 加载失败
				if(pd != null && pd.isShowing()){
					pd.dismiss();
				}
				break;
			}
			return true;
		}
	});

}
