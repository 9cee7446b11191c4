/*
 * Loads a province and city list from a bundled JSON asset off the main thread, then builds the
 * account screen's two-level city picker from it. doInBackground parses the asset into CityInfo
 * provinces, each holding its own CityInfo cities. onPostExecute then refills the activity's
 * province list and the parallel list of city lists, and installs a CityPickListener on the new
 * picker.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.bigkoo.pickerview.OptionsPickerView;
import com.prilalio.cartools.activity.AccountActivity;
import com.prilalio.cartools.bean.CityInfo;
import com.prilalio.cartools.util.FileUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityLoadTask extends AsyncTask<Void, Void, ArrayList<CityInfo>>{
	protected final AccountActivity accountActivity;

	public CityLoadTask(AccountActivity accountActivity) {
		this.accountActivity = accountActivity;
	}
	@Override
	public ArrayList<CityInfo> doInBackground(Void... params) {
		String s = FileUtils.readAssetFile(accountActivity.mContext, "chinesecitys");
		ArrayList<CityInfo> cityInfos = new ArrayList<CityInfo>();
		try {

			JSONArray jsonArray = new JSONArray(s);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject province = jsonArray.getJSONObject(i);
				String pstr = province.getString("name");
				// Entries named "其他" are dropped at both levels, so they never reach the picker.
				if (pstr.equals("其他")) {
					continue;
				}
				CityInfo cityInfo = new CityInfo();
				// The province is added before its name and city list are set; they are filled in
				// through the same reference.
				cityInfos.add(cityInfo);
				cityInfo.setName(pstr);
				ArrayList<CityInfo> infos = new ArrayList<CityInfo>();
				cityInfo.setCitys(infos);
				JSONArray carr = province.getJSONArray("city");
				for (int j = 0; j < carr.length(); j++) {
					JSONObject city = carr.getJSONObject(j);
					String cstr = city.getString("name");
					if (cstr.equals("其他")) {
						continue;
					}
					CityInfo cityInfo2 = new CityInfo();
					infos.add(cityInfo2);
					cityInfo2.setName(cstr);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cityInfos;
	}

	@Override
	public void onPostExecute(ArrayList<CityInfo> result) {
		accountActivity.getCityList().clear();
		accountActivity.getCityList().addAll(result);
		// cityGroups must stay index-aligned with cityList, because the picker and
		// CityPickListener look up a city by province index and then city index.
		accountActivity.getCityGroups().clear();
		for (int i = 0; i < accountActivity.getCityList().size(); i++) {
			accountActivity.getCityGroups().add(accountActivity.getCityList().get(i).getCitys());
		}
		accountActivity.setCityPicker(new OptionsPickerView(accountActivity));
		// The third argument turns on linkage, so the second column shows only the cities of the
		// selected province.
		accountActivity.getCityPicker().setPicker(accountActivity.getCityList(), accountActivity.getCityGroups(), true);
		accountActivity.getCityPicker().setTitle("选择城市");// 设置标题
		accountActivity.getCityPicker().setCyclic(false, false, false);
		accountActivity.getCityPicker().setOnoptionsSelectListener(new CityPickListener(this));
		accountActivity.getCityPicker().setCancelable(true);
	}
	
}
