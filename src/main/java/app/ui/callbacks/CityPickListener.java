/*
 * Handles a city choice from the account screen's picker and sends the new city to the server only
 * when it differs from the user's current city.
 */
package app.ui.callbacks;

import com.bigkoo.pickerview.OptionsPickerView;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.CityInfo;
import com.prilalio.cartools.bean.UserInfo;

import app.net.ServerApi;

public class CityPickListener implements OptionsPickerView.OnOptionsSelectListener{
	private final CityLoadTask task;

	public CityPickListener(CityLoadTask cityLoadTask) {
		task = cityLoadTask;
	}

	// 选中城市后更新用户信息
	@Override
	public void onOptionsSelect(int options1, int option2, int options3) {
		// options1 is the province index and option2 the city index into the lists built by
		// CityLoadTask; options3 is not used.
		String pwt = ((CityInfo) task.accountActivity.getCityGroups().get(options1).get(option2)).getPickerViewText();
		
        if (GlobalUserInfo.getUserInfo().getCity().equals(pwt)) {
			return;
		}
		UserInfo userInfo = GlobalUserInfo.getUserInfo();
		// The shared bind callback is tagged with request type 2 before the update, so its
		// response handling can tell which request it is answering.
		task.accountActivity.getBindCallback().setRequestType(2);
		ServerApi.updateUserInfo(task.accountActivity.mContext, userInfo.getUserid(),
				userInfo.getAliasname(), null, userInfo.getSex(),
				pwt, task.accountActivity.getBindCallback());
	}

}
