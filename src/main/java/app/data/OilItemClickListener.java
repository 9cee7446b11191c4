/*
 * Forwards a list item click to the oil recharge activity by passing the clicked row's item, as a
 * String, to its static refreshOilNum.
 */
package app.data;

import android.view.View;
import android.widget.AdapterView;

import com.prilalio.cartools.car.OilRechargeActivity;

public class OilItemClickListener implements AdapterView.OnItemClickListener {
  private final OilRechargeActivity activity;

  public OilItemClickListener(OilRechargeActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The cast expects the adapter to hold Strings; any other item type throws ClassCastException.
    String beforeSelect = (String) adapterView.getItemAtPosition(position);
    OilRechargeActivity.refreshOilNum(activity, beforeSelect);
  }
}
