package app.ui.util;

/**
 * 空接口
 */
public interface PageView {
}
