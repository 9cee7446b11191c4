/*
 * Shows car brands under sticky letter headers with a fast-scroll index, and a text filter that
 * swaps in a flat list of matching brands. onCreate starts a worker thread that posts message 0 to
 * show a progress dialog and fetches the brand bundle through ObjectList. It leaves the list or
 * error text in fields and posts 200 or 404. The handler callback then, on the main thread, fills
 * mCarBrandList and attaches the sectioned adapter, or toasts the error. Tapping a brand in either
 * list saves its name, code and ID to preferences and opens the series screen with the brand as an
 * extra.
 */
package com.car.brand.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.car.brand.R;
import com.car.brand.bean.CarBrand;
import com.car.brand.netWork.ObjectList;
import com.car.brand.util.PreferenceUtilSDK;
import com.car.brand.util.RoundedRectangleBitmapDisplayer;
import com.car.brand.view.AvatarView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;

/**
 * 车辆品牌列表
 * 
 */
public class CarManSelCarBrandActivity extends BaseLibraryActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener, TextView.OnEditorActionListener, TextWatcher {
	/**
	 * Set in initData; the sectioned adapter's constructor also assigns this activity field, since
	 * the adapter declares no field of that name.
	 */
	public Context mContext;
	public ObjectList objectList;
	/**
	 * Starts empty and is appended to on message 200; the sticky list's adapter wraps this same
	 * object, so click positions index it directly.
	 */
	public ArrayList<CarBrand> mCarBrandList;
	/**
	 * Written by the worker thread and read by the handler on message 200; it only hands the
	 * fetched list from one to the other.
	 */
	public ArrayList<CarBrand> mTmpVehicleTypeList;
	public StickyListHeadersListView stickyListView;
	public VehicelTypeAdapter mAdapter;
	public LoadVehicleBrandTask loadVehicleBrandTask;
	/**
	 * Set by the worker thread just before it posts 404, so the handler's toast shows the latest
	 * failure text.
	 */
	public String mErrMsg;
	/**
	 * Rebuilt on every search; the search list's click listener reads it by position.
	 */
	public ArrayList<CarBrand> searchList;
	public SearchVehicleTypeAdapter searchVehicleTypeAdapter;
	public EditText searchView;
	public ListView searchListView;
	/**
	 * 是否是修改 车型
	 */
	public boolean isFromUpdate;

	/**
	 * 开启线程加载汽车数据
	 */
	public static void doInBackGroundLoadCarBrand() {
		// The bundle returned by the fetch is not kept, so this only triggers a load and gives the
		// caller no data.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ObjectList.getCarBrandList();
			}
		}).start();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result delivered here closes this screen as well.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_man_sel_car_brand);
		initData(savedInstanceState);
		initViews();
		loadVehicleBrandTask = new LoadVehicleBrandTask();
		// Started last, so that stickyListView and mCarBrandList exist before message 200 is
		// handled.
		loadVehicleBrandTask.start();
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
		super.onSaveInstanceState(outState);
	}

	private void initData(Bundle savedInstanceState) {
		this.mContext = this;
		// Must run before the click handlers call the commit methods.
		PreferenceUtilSDK.init(mContext);
		objectList = new ObjectList(mContext);
		// Non-null and empty, so the 200 branch can append to it.
		mCarBrandList = new ArrayList<CarBrand>();
	}

	private void initViews() {
		// 添加标题
		TextView ab_title = (TextView) findViewById(R.id.ab_title);
		ab_title.setText("选择车辆品牌");
		// 搜索
		searchListView = (ListView) findViewById(R.id.searchListView);
		searchView = (EditText) findViewById(R.id.searchView);
		searchView.setOnEditorActionListener(this);
		// Both typing and the keyboard's search action lead to onSearch.
		searchView.addTextChangedListener(this);

		stickyListView = (StickyListHeadersListView) findViewById(R.id.car_type_list);
		stickyListView.setOnItemClickListener(this);
		stickyListView.setOnStickyHeaderChangedListener(this);
		stickyListView.setOnStickyHeaderOffsetChangedListener(this);
		// Shown while no adapter is set, or while the adapter holds no rows.
		stickyListView.setEmptyView(findViewById(R.id.empty));
		stickyListView.setDrawingListUnderStickyHeader(true);
		stickyListView.setAreHeadersSticky(true);
		stickyListView.setFastScrollEnabled(true);
		stickyListView.setFastScrollAlwaysVisible(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.menu_btn_left_btn) {
			finish();
		}
	}

	/**
	 * Sections are runs of rows whose Alpha starts with the same character, so the list must
	 * arrive grouped by that character.
	 */
	private class VehicelTypeAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
		public ArrayList<CarBrand> vehicleTypeList;
		public LayoutInflater mInflater;
		public int[] mSectionIndices;
		public Character[] mSectionLetters;

		public VehicelTypeAdapter(Context context, ArrayList<CarBrand> vehicleTypeList) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
			this.vehicleTypeList = vehicleTypeList;
			mSectionIndices = getSectionIndices();
			// Needs mSectionIndices, so it must come after the line above.
			mSectionLetters = getSectionLetters();
		}

		private int[] getSectionIndices() {
			ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
			// Reads element 0 unconditionally, so the list must hold at least one brand.
			char lastFirstChar = vehicleTypeList.get(0).Alpha.charAt(0);
			sectionIndices.add(0);
			for (int i = 1; i < vehicleTypeList.size(); i++) {
				// Records each index where the first character changes; first characters A, A, B,
				// C, C give [0, 2, 3].
				if (vehicleTypeList.get(i).Alpha.charAt(0) != lastFirstChar) {
					lastFirstChar = vehicleTypeList.get(i).Alpha.charAt(0);
					sectionIndices.add(i);
				}
			}
			int[] sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++) {
				sections[i] = sectionIndices.get(i);
			}
			return sections;
		}

		private Character[] getSectionLetters() {
			Character[] letters = new Character[mSectionIndices.length];
			for (int i = 0; i < letters.length; i++) {
				// With indices [0, 2, 3], this yields the letters [A, B, C].
				letters[i] = vehicleTypeList.get(mSectionIndices[i]).Alpha.charAt(0);
			}
			return letters;
		}

		@Override
		public int getCount() {
			return vehicleTypeList.size();
		}

		@Override
		public long getHeaderId(int position) {
			// The character code is the header id, so rows sharing a first letter share one
			// header; 'A' gives 65.
			return vehicleTypeList.get(position).Alpha.charAt(0);
		}

		@Override
		public Object getItem(int position) {
			return vehicleTypeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = mInflater.inflate(R.layout.item_car_type_header, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// The header shows the whole Alpha string of the row at this position.
			holder.text.setText(vehicleTypeList.get(position).Alpha);
			return convertView;
		}

		@Override
		public int getPositionForSection(int section) {
			// Clamps out-of-range requests from the fast scroller; with three sections, section 5
			// maps to 2 and section -1 maps to 0.
			if (section >= mSectionIndices.length) {
				section = mSectionIndices.length - 1;
			} else if (section < 0) {
				section = 0;
			}
			return mSectionIndices[section];
		}

		@Override
		public int getSectionForPosition(int position) {
			for (int i = 0; i < mSectionIndices.length; i++) {
				// Returns the section just before the first start index past position; with [0, 2,
				// 3], position 1 gives 0 and position 4 falls through to 2.
				if (position < mSectionIndices[i]) {
					return i - 1;
				}
			}
			return mSectionIndices.length - 1;
		}

		@Override
		public Object[] getSections() {
			return mSectionLetters;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_vehicle_type, parent, false);
				holder.av_car_type_logo = (AvatarView) convertView.findViewById(R.id.car_name_logo);
				holder.tv_car_type_name = (TextView) convertView.findViewById(R.id.car_type_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.av_car_type_logo
					.setImage(vehicleTypeList.get(position).Logo, R.drawable.img_holder, new RoundedRectangleBitmapDisplayer(0));
			holder.tv_car_type_name.setText(vehicleTypeList.get(position).NameCN);
			return convertView;
		}

		class ViewHolder {
			public AvatarView av_car_type_logo;
			public TextView tv_car_type_name;
		}

		class HeaderViewHolder {
			public TextView text;
		}
	}

	/**
	 * Runs off the main thread and reaches the UI only through fields and the handler's what codes
	 * 0, 200 and 404.
	 */
	private class LoadVehicleBrandTask extends Thread {
		public LoadVehicleBrandTask() {
		}

		@Override
		public void run() {
			// Posted before the blocking fetch, so the dialog appears while it runs.
			mHandler.sendEmptyMessage(0);
			Bundle bundle = ObjectList.getCarBrandList();
			if (bundle != null) {
				int result = bundle.getInt("Result");
				// A Result of 1 means success; any other value reads the Reason text instead.
				if (result == 1) {
					mTmpVehicleTypeList = (ArrayList<CarBrand>) bundle.getSerializable("List");
					mHandler.sendEmptyMessage(200);
				} else {
					mErrMsg = bundle.getString("Reason");
					mHandler.sendEmptyMessage(404);
				}
			} else {
				// A null bundle is treated as a network failure and uses the string resource.
				mErrMsg = getString(R.string.network_error);
				mHandler.sendEmptyMessage(404);
			}
		}
	}

	/**
	 * Created during construction on the main thread without a Looper argument, so messages from
	 * the worker are handled on the main thread.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		// Kept across messages, so 200 and 404 can dismiss the dialog created by 0.
		public ProgressDialog progressDialog;

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage(getString(R.string.on_loading));
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(true);
				progressDialog.show();
				break;
			case 200:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (mCarBrandList != null) {
					mCarBrandList.addAll(mTmpVehicleTypeList);
				}
				// A new adapter is built over the grown list, which recomputes the sections.
				mAdapter = new VehicelTypeAdapter(mContext, mCarBrandList);
				stickyListView.setAdapter(mAdapter);
				break;
			case 404:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(mContext, mErrMsg, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
		// Restores full opacity when a new header becomes sticky, undoing any fade from the offset
		// callback.
		header.setAlpha(1);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Fades the header by the share of its height given by the offset; an offset of 0
			// gives alpha 1, and an offset of half the measured height gives 0.5.
			header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The name is saved outside the try; a failure while saving the code or ID is swallowed,
		// so the series screen still opens.
		PreferenceUtilSDK.commitString("BrandName", mCarBrandList.get(position).NameCN);
		try {
			PreferenceUtilSDK.commitString("BrandNameCode", mCarBrandList.get(position).Code);
			PreferenceUtilSDK.commitInt("BrandNameID", mCarBrandList.get(position).ID);
		} catch (Exception e) {
		}
		// BrandName 保存品牌名称
		// BrandNameCode 保存品牌Code
		// BrandNameID 保存品牌id号
		Intent intent = new Intent(mContext, CarManSelCarSeriersActivity.class);
		intent.putExtra("mSelectedCarBrand", mCarBrandList.get(position));
		startActivity(intent);
	}

	private void onSearch(String input) {
		// A fresh list for each call; the match is a case-sensitive substring test on NameCN, and
		// an empty input matches every brand.
		searchList = new ArrayList<CarBrand>();
		if (mCarBrandList != null && mCarBrandList.size() != 0) {
			for (CarBrand carBrand : mCarBrandList) {
				if (carBrand.NameCN.contains(input)) {
					searchList.add(carBrand);
				}
			}
		}
		searchVehicleTypeAdapter = new SearchVehicleTypeAdapter(searchList);
		// Reinstalled on each search; it reads the searchList field, which by then holds the list
		// built above.
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				try {
					PreferenceUtilSDK.commitString("BrandName", searchList.get(position).NameCN);
					PreferenceUtilSDK.commitString("BrandNameCode", searchList.get(position).Code);
					PreferenceUtilSDK.commitInt("BrandNameID", searchList.get(position).ID);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// BrandName 保存品牌名称
				// BrandNameCode 保存品牌Code
				// BrandNameID 保存品牌id号

				Intent intent = new Intent(mContext, CarManSelCarSeriersActivity.class);
				intent.putExtra("mSelectedCarBrand", searchList.get(position));
				startActivity(intent);
			}
		});
		searchListView.setAdapter(searchVehicleTypeAdapter);
		searchListView.setVisibility(View.VISIBLE);
		// Hides the sectioned list while results are shown; afterTextChanged reverses this when
		// the text is cleared.
		stickyListView.setVisibility(View.GONE);
	}

	/**
	 * A flat list of the search results with the same row layout as the sectioned list, but no
	 * headers or index.
	 */
	private class SearchVehicleTypeAdapter extends BaseAdapter {

		public ArrayList<CarBrand> list;

		public SearchVehicleTypeAdapter(ArrayList<CarBrand> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_vehicle_type, parent, false);
				holder.av_car_type_logo = (AvatarView) convertView.findViewById(R.id.car_name_logo);
				holder.tv_car_type_name = (TextView) convertView.findViewById(R.id.car_type_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.av_car_type_logo.setImage(list.get(position).Logo, R.drawable.img_holder, new RoundedRectangleBitmapDisplayer(0));
			holder.tv_car_type_name.setText(list.get(position).NameCN);
			return convertView;
		}

		class ViewHolder {
			public AvatarView av_car_type_logo;
			public TextView tv_car_type_name;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String input = s.toString();
		if (TextUtils.isEmpty(input)) {
			// Clearing the text only swaps visibility back; the last search results stay in their
			// adapter.
			searchListView.setVisibility(View.GONE);
			stickyListView.setVisibility(View.VISIBLE);
		} else {
			onSearch(input);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (EditorInfo.IME_ACTION_SEARCH == actionId) {
			String searchStr = v.getText().toString();
			onSearch(searchStr);
			// Returning true consumes the search action; any other action is left to default
			// handling.
			return true;
		}
		return false;
	}

}
