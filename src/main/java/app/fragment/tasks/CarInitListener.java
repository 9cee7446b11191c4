/*
 * Init callback from the cloud SDK used by the car fragment. Any code other than 0 is treated as a
 * failure and shows a short "initialization failed" toast; 0 does nothing.
 */
package app.fragment.tasks;

import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.prilalio.cartools.fragment.FragmentCar;

public class CarInitListener implements InitListener {
    public final FragmentCar car;

    public CarInitListener(FragmentCar car) {
        this.car = car;
    }

    @Override
    public void onInit(int code) {
        if (code != 0) {
            Toast.makeText(car.getActivity(), "初始化失败", Toast.LENGTH_SHORT).show();
        }
    }
}
