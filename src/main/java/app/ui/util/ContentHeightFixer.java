/*
 * Resizes a view to the bottom edge of the window's visible frame. The constructor registers a
 * LayoutListener that, on the first global layout only, calls updateHeight. That method writes the
 * new height into the view's layout params and requests layout. A separate static check reports
 * whether a navigation bar is present, from a system resource and a system property override.
 */
package app.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class ContentHeightFixer {

	public View contentView;
	public ViewGroup.LayoutParams contentParams;
	public int lastVisibleBottom;
	public boolean first = true;

	public ContentHeightFixer(View contentView) {
		this.contentView = contentView;
		// The listener keeps a reference to this object, which is why fixContentHeight can drop
		// the returned instance.
		this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
		this.contentParams = contentView.getLayoutParams();
	}

	public static void fixContentHeight(View contentView) {
		new ContentHeightFixer(contentView);
	}

	/**
	 * 判断是否存在虚拟键。
	 * 
	 * @param activity
	 * @return true 为存在虚拟键
	 */
	public static boolean hasNavigationBar(Context activity) {
		boolean hasNavigationBar = false;
		Resources rs = activity.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			// A value of "1" forces false and "0" forces true; any other value, or a lookup
			// failure, keeps the resource answer.
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
			// 读取系统属性失败时沿用资源配置的结果
		}
		return hasNavigationBar;
	}

	public final int getVisibleBottom() {
		Rect effectRect = new Rect();
		contentView.getWindowVisibleDisplayFrame(effectRect);
		return effectRect.bottom;
	}

	public final void updateHeight() {
		int bottom = this.getVisibleBottom();
		// lastVisibleBottom starts at 0, so the first call applies any non-zero bottom. Equal
		// values skip requestLayout and so avoid another layout pass.
		if (bottom != lastVisibleBottom) {
			contentParams.height = bottom;
			contentView.requestLayout();
			lastVisibleBottom = bottom;
		}
	}

	public static boolean isFirst(ContentHeightFixer fixer) {
		return fixer.first;
	}

	public static boolean setFirst(ContentHeightFixer fixer, boolean first) {
		fixer.first = first;
		return first;
	}

	public static void updateHeightOf(ContentHeightFixer fixer) {
		fixer.updateHeight();
	}
}
