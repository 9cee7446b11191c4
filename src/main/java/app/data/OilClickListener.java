/*
 * Click listener tied to the oil recharge activity. Its onClick body is empty, so clicks routed
 * here change nothing.
 */
package app.data;

import android.view.View;

import com.prilalio.cartools.car.OilRechargeActivity;

public class OilClickListener implements View.OnClickListener {
  private final OilRechargeActivity activity;

  public OilClickListener(OilRechargeActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onClick(View view) {
  }
}
