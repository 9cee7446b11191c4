/*
 * Shows a short failure toast on the navigation fragment's activity when the speech SDK reports
 * initialization with a nonzero code.
 */
package app.data;

import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.prilalio.cartools.car.FragmentCarNav;

public class NavInitListener implements InitListener {
  private final FragmentCarNav nav;

  public NavInitListener(FragmentCarNav nav) {
    this.nav = nav;
  }


  @Override
  public void onInit(int code) {
    // A code of zero means success, so nothing is shown.
    if (code == 0) return;
    Toast.makeText(nav.getActivity(), "初始化失败", Toast.LENGTH_SHORT).show();

  }
}
