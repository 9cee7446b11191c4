/*
 * Shows a short toast after cancelling the previous one, so only the latest stays. A null message
 * is shown as the text "null".
 */
package app.ui.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static Toast toast;
	public static void showToast(Context cxt,String message){
		if(null != toast){
			toast.cancel();
		}
		toast = Toast.makeText(cxt, String.valueOf(message), Toast.LENGTH_SHORT);
		toast.show();
	}
}
