/*
 * Recognizer dialog callbacks for the car fragment. An error shows a short "recognition failed,
 * please retry" toast. Each result is handed, together with its isLast flag, to
 * FragmentCar.handleRecognizerResult, which can tell partial results from the final one.
 */
package app.fragment.tasks;

import android.widget.Toast;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.prilalio.cartools.fragment.FragmentCar;

public class CarSpeechListener implements RecognizerDialogListener {
    public final FragmentCar car;

    public CarSpeechListener(FragmentCar car) {
        this.car = car;
    }

    @Override
    public void onError(SpeechError arg0) {
        Toast.makeText(car.getContext(), "识别有误，请重试", Toast.LENGTH_SHORT).show();
    }

    /***
     * 回调实现
     */
    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        FragmentCar.handleRecognizerResult(car, results, isLast);
    }
}
