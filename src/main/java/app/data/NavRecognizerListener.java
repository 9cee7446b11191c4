/*
 * Connects the recognizer dialog to the navigation fragment. An error shows a short retry toast on
 * the fragment's context. Each result, along with its isLast flag, goes to the fragment's static
 * result handler.
 */
package app.data;

import android.widget.Toast;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.prilalio.cartools.car.FragmentCarNav;

public class NavRecognizerListener implements RecognizerDialogListener {
  private final FragmentCarNav nav;

  public NavRecognizerListener(FragmentCarNav nav) {
    this.nav = nav;
  }


  @Override
  public void onError(SpeechError speechError) {
    Toast.makeText(nav.getContext(), "识别有误，请重试", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onResult(RecognizerResult recognizerResult, boolean isLast) {
    FragmentCarNav.onRecognizerResult(nav, recognizerResult, isLast);
  }
}
