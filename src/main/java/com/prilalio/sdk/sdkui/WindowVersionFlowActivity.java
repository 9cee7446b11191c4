/*
 * A full-screen activity with no content view of its own that runs the update flow: onCreate reads
 * the "versionInfo" extra and shows SimDialogVersionFragment with the activity as its listener.
 * startLoadApk begins a download through CheckVersionUtil, whose callbacks in upgradeInterface
 * drive a progress dialog in megabytes and open the finished file. cancleLoadApk reports a status
 * for the offered version and finishes. The download handle, progress dialog and install path are
 * fields shared by these callbacks and released in onDestroy.
 */
package com.prilalio.sdk.sdkui;

import android.app.Activity;
import android.app.MyProgressDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.prilalio.sdk.CheckVersionUtil;
import com.prilalio.sdk.SDKVersionOperateUtil;
import com.prilalio.sdk.VersionInfo;
import com.prilalio.sdk.VersionSystemInfoUtil;

import com.lidroid.xutils.http.HttpHandler;
import app.log.Logger;

import java.io.File;

public class WindowVersionFlowActivity extends Activity implements SimDialogVersionFragment.FragmentListener {

    public Context context;
    /**
     * Set when a download finishes, and read again in onActivityResult.
     */
    public String minstallPath;
    /**
     * Created on the first progress callback and nulled when closed.
     */
    public MyProgressDialog myProgressDialog;
    /**
     * Set when the dialog is built and again when a download starts.
     */
    public VersionInfo.ResultBean verResultBean;
    public SimDialogVersionFragment simDialogHomeFragment;
    public final String TAG = "WindowVersionFlowActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;
        Intent intent = getIntent();
        // Without a "versionInfo" extra no dialog appears, and the blank activity stays until back
        // is pressed.
        if (intent == null) {
            return;
        }
        VersionInfo versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");
        if (versionInfo != null) {
            setDialogArguments(versionInfo);
        }
    }

    private void setDialogArguments(VersionInfo versionInfo) {
        // Any dialog already held is dismissed first, so only one is referenced.
        if (simDialogHomeFragment != null) {
            simDialogHomeFragment.dismiss();
            simDialogHomeFragment = null;
        }
        // 下次再说时按这个版本上报升级状态
        verResultBean = versionInfo.getResult();
        // The activity is both the constructor listener and, after recreation, the fallback the
        // fragment finds in onCreate.
        simDialogHomeFragment = new SimDialogVersionFragment(WindowVersionFlowActivity.this);
        Bundle dialogBundle = new Bundle();
        dialogBundle.putSerializable("versionInfo", versionInfo);
        simDialogHomeFragment.setArguments(dialogBundle);
        simDialogHomeFragment.show(getFragmentManager(), "007");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a download still in progress.
        if (handler != null) {
            handler.cancel();
        }

        if (simDialogHomeFragment != null) {
            // The activity's fragments, with this dialog, are destroyed before onDestroy runs;
            // dismiss() here would commit through a fragment manager that is already gone.
            simDialogHomeFragment = null;
        }
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
            myProgressDialog = null;
        }
        finish();
    }


    /**
     * 返回后打开已下载的安装包
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 10012 the saved install file is opened again if a download
            // finished, and every result then ends the activity.
            case 10012:
                if (minstallPath != null) {
                    SDKVersionOperateUtil.openFile(new File(minstallPath), context);
                }
                break;
            default:
                break;
        }
        finish();
    }

    public HttpHandler handler = null;

    //开始下载版本更新包
    @Override
    public void startLoadApk(VersionInfo.ResultBean resultBean) {
        verResultBean = resultBean;
        Logger.logDebugAt(TAG, "startOnLoadApk", "执行下载apk的任务apkUrl= " + resultBean.getDownload_url());
        // The returned handler is kept so onDestroy can cancel the download.
        handler = CheckVersionUtil.getInstance().xutilesUILoadApk(context, verResultBean.getAppKey(), verResultBean, upgradeInterface);
    }

    @Override
    public void cancleLoadApk() {
        Logger.logDebugAt(TAG, "cancleLoadApk", "用户点击了下次再说,回复本地更新失败");
        // Reports status "1" with the offered version's code, only when a version is known.
        if (verResultBean != null) {
            CheckVersionUtil.getInstance().upgradeApkStatus(context, verResultBean.getAppKey(), verResultBean.getVersion_code(), "1");
        }
        finish();
    }

    public CheckVersionUtil.UpgradeUIInterface upgradeInterface = new CheckVersionUtil.UpgradeUIInterface() {
        @Override
        public void startOnLoadApk() {

        }

        @Override
        public void onLoadFailure(String errorMessage) {
            // A failed download closes any progress dialog and ends the activity.
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
                myProgressDialog = null;
            }
            finish();
        }

        @Override
        public void loadApkProgress(String apkUrl, long current, long total) {
            // Progress and max are whole megabytes truncated by the int cast: current 1572864
            // gives 1.5 and then 1, and total 10485760 gives 10. The max is set once from the
            // first callback's total, and later calls update only the progress.
            if (myProgressDialog == null) {
                myProgressDialog = new MyProgressDialog(context);
                myProgressDialog.setTitle("温馨提示");
                myProgressDialog.setCanceledOnTouchOutside(false);
                myProgressDialog.setIcon(android.R.drawable.ic_popup_sync);
                myProgressDialog.setMessage("版本正在下载中......");
                myProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                myProgressDialog.setProgress((int) VersionSystemInfoUtil.byte2MBDouble(current));
                myProgressDialog.setMax((int) VersionSystemInfoUtil.byte2MBDouble(total));
                myProgressDialog.show();
            } else {
                if (myProgressDialog != null) {
                    myProgressDialog.setProgress((int) VersionSystemInfoUtil.byte2MBDouble(current));
                }
            }
        }

        @Override
        public void autoLoadApkSucess(String filePath, String bridgeName) {
            // The path is kept for onActivityResult. The dialog closes before the file is opened,
            // and the activity stays open.
            minstallPath = filePath;
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
                myProgressDialog = null;
            }
            SDKVersionOperateUtil.openFile(new File(minstallPath), context);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the activity without reporting a status, unlike cancleLoadApk.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
