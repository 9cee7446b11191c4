/*
 * Responds to an animation run for the recorder fragment. On end it shows a long toast with the
 * record description string and resets the fragment's shoot button. On cancel it resets the
 * button.
 */
package app.data;

import android.animation.Animator;
import android.widget.Toast;

import app.util.ToastUtil;

import com.prilalio.cartools.car.FragmentCarRecorder;
import com.prilalio.kkcar.R;

public class RecorderAnimationListener implements Animator.AnimatorListener {
  private final FragmentCarRecorder recorder;

  public RecorderAnimationListener(FragmentCarRecorder recorder) {
    this.recorder = recorder;
  }


  @Override
  public void onAnimationStart(Animator animation) {

  }

  @Override
  public void onAnimationEnd(Animator animation) {
    ToastUtil.showToast(FragmentCarRecorder.getContext(recorder), recorder.getResources().getString(R.string.fragmentcar_record_des), Toast.LENGTH_LONG);
    FragmentCarRecorder.resetShootButtonFor(recorder);
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    // The reset is repeated here so that the button is restored whether the animation ends or is
    // cancelled.
    FragmentCarRecorder.resetShootButtonFor(recorder);
  }

  @Override
  public void onAnimationRepeat(Animator animation) {

  }
}
