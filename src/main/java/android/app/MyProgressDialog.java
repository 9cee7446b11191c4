package android.app;

import android.content.Context;

/**
 * 版本下载进度框: 系统 ProgressDialog, 标题, 图标, 文字和进度由调用方设置.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }
}
