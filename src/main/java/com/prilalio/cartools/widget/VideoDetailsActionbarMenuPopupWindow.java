/*
 * Two-item drop-down menu (share, delete) built on a PopupWindow. The constructor inflates the
 * content, routes both item clicks to onClick and sets up the window. showAsDropDown toggles the
 * menu open or closed, and each item click notifies the optional MenuListener before closing the
 * window.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prilalio.kkcar.R;

import app.util.SystemUtil;

public class VideoDetailsActionbarMenuPopupWindow implements View.OnClickListener {

    public Context mContext;
    public PopupWindow popupWindow;
    public View contentView;
    public MenuListener menuListener;
    public View.OnKeyListener keyListener = new ActionbarMenuKeyListener();

    public VideoDetailsActionbarMenuPopupWindow(Context context) {
        mContext = context;
        // Inflated without a parent, so the popup alone sizes it through WRAP_CONTENT.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_videodetails_actionbar_menu, null);
        contentView.findViewById(R.id.rl_share).setOnClickListener(this);
        contentView.findViewById(R.id.rl_delete).setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        contentView.setOnKeyListener(keyListener);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static PopupWindow getPopupWindow(VideoDetailsActionbarMenuPopupWindow menuWindow) {
        return menuWindow.popupWindow;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showAsDropDown(View anchor) {
        // Calling this while the menu is shown closes it, so one anchor button both opens and
        // closes the menu.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            int screenWidth = SystemUtil.getScreenWidth(mContext);
            int menuWidth = mContext.getResources().getDimensionPixelSize(R.dimen.actionbar_menu_width);
            // The x offset is measured from the anchor's left edge. E.g. screen 1080 and menu
            // width 300 shift the menu 780 px, which puts its right edge on the screen edge when
            // the anchor starts at x 0.
            popupWindow.showAsDropDown(anchor, screenWidth - menuWidth, 0);
        }
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_share:
                if (menuListener != null) {
                    menuListener.onMenuShare();
                }
                // The window closes after either item even when no listener is set.
                popupWindow.dismiss();
                break;
            case R.id.rl_delete:
                if (menuListener != null) {
                    menuListener.onMenuDelete();
                }
                popupWindow.dismiss();
                break;
        }
    }

    public interface MenuListener {
        void onMenuDelete();

        void onMenuShare();
    }

    /**
     * 弹出菜单的按键监听
     */
    private class ActionbarMenuKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only BACK while shown is consumed; other keys fall through to normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
            return false;
        }
    }
}
