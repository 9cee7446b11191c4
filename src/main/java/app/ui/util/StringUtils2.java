/*
 * Treats null, the empty string and the literal text "null" as missing; any other value, blanks
 * included, is not.
 */
package app.ui.util;

public class StringUtils2 {

	public static boolean isNull(String code) {
		if(code==null){
			return true;
		}
		if (code.length() == 0 || "".equals(code) || "null".equals(code)) {
			return true;
		} else {
			return false;
		}
	}
}
