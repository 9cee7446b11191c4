/*
 * A non-cancelable dialog that shows an update offer from the VersionInfo in its arguments and
 * reports the user's choice to a FragmentListener. onCreateView inflates the layout, colors it
 * from stored preference strings, and fills version, size, time and notes from the result bean,
 * which onClick later hands on. The update button calls startLoadApk and the other button calls
 * cancleLoadApk, and both dismiss. onStart sizes the window from the screen dimensions.
 */
package com.prilalio.sdk.sdkui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prilalio.sdk.PreferenceUtil;
import com.prilalio.sdk.R;
import com.prilalio.sdk.VersionInfo;
import com.prilalio.sdk.VersionSystemInfoUtil;

import app.log.Logger;

@SuppressLint("ValidFragment")
public class SimDialogVersionFragment extends DialogFragment implements View.OnClickListener {
    public final String TAG = "SimDialogVersionFragment";
    /**
     * Set by the constructor, or in onCreate from a host activity that implements the interface.
     * It may stay null, which onClick allows.
     */
    public FragmentListener fragmentListener;
    /**
     * Filled from the arguments in inflateViewByTag and handed to startLoadApk. It stays null
     * before the view exists or when the result is missing.
     */
    public VersionInfo.ResultBean resultBean;

    public interface FragmentListener {
        //取消更新下载
        void cancleLoadApk();

        //开始下载版本更新包
        void startLoadApk(VersionInfo.ResultBean resultBean);
    }


    /**
     * Used by the framework when it recreates the fragment.
     */
    public SimDialogVersionFragment() {
    }

    /**
     * The listener is supplied here, or taken from the host activity after recreation.
     * onClick checks it for null before calling it.
     */
    public SimDialogVersionFragment(FragmentListener onClickHomeListener) {
        this.fragmentListener = onClickHomeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, so the title is removed here,
        // before the inflated view is attached.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Requires setArguments with a VersionInfo under "versionInfo". A missing bundle makes
        // getSerializable throw, and a missing key leaves versionInfo null, which fails later at
        // getResult.
        Bundle bundle = getArguments();
        VersionInfo versionInfo = (VersionInfo) bundle.getSerializable("versionInfo");
        return inflateViewByTag(versionInfo);
    }

    private View inflateViewByTag(VersionInfo versionInfo) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        Logger.logInfoAt(TAG, "inflateViewByTag", "生命周期==" + "inflateViewByTag" + "===" + "inflateViewByTag");

        // Inflated without a parent, so the window size comes from setLayout in onStart.
        View view = inflater.inflate(R.layout.layout_version_dialog, null);
        View versionReLayout = (View) view.findViewById(R.id.versionReLayout);
        TextView versionTitleTv = (TextView) view.findViewById(R.id.versionTitleTv);
        TextView buttonUpdateTv = (TextView) view.findViewById(R.id.buttonUpdate);
        TextView buttonNextTv = (TextView) view.findViewById(R.id.buttonNext);
        TextView appVersionTv = (TextView) view.findViewById(R.id.appVersionTv);
        TextView appSizeTv = (TextView) view.findViewById(R.id.appSizeTv);
        TextView appCreateTimeTv = (TextView) view.findViewById(R.id.appCreateTimeTv);
        TextView versionContentTv = (TextView) view.findViewById(R.id.versionContentTv);

        buttonUpdateTv.setOnClickListener(this);
        buttonNextTv.setOnClickListener(this);

        // Custom colors apply only when "phoneDialogBg" is stored. Otherwise the default drawable
        // is used and any stored text colors are ignored. Each stored value must parse with
        // Color.parseColor, such as "#RRGGBB", or an IllegalArgumentException escapes
        // onCreateView.
        String phoneDialogBg = PreferenceUtil.getString("phoneDialogBg", "");
        if (!TextUtils.isEmpty(phoneDialogBg)) {
            versionReLayout.setBackgroundColor(Color.parseColor(phoneDialogBg));

            String phoneTitleColorBg = PreferenceUtil.getString("phoneTitleColorBg", "");
            String phoneContentColorBg = PreferenceUtil.getString("phoneContentColorBg", "");
            String phoneUpdateColorBg = PreferenceUtil.getString("phoneUpdateColorBg", "");
            String phoneNextColorBg = PreferenceUtil.getString("phoneNextColorBg", "");
            if (!TextUtils.isEmpty(phoneTitleColorBg)) {
                versionTitleTv.setTextColor(Color.parseColor(phoneTitleColorBg));
            }
            if (!TextUtils.isEmpty(phoneContentColorBg)) {
                // One content color is shared by the version, size, time and notes views.
                appVersionTv.setTextColor(Color.parseColor(phoneContentColorBg));
                appSizeTv.setTextColor(Color.parseColor(phoneContentColorBg));
                appCreateTimeTv.setTextColor(Color.parseColor(phoneContentColorBg));
                versionContentTv.setTextColor(Color.parseColor(phoneContentColorBg));
            }
            if (!TextUtils.isEmpty(phoneUpdateColorBg)) {
                buttonUpdateTv.setTextColor(Color.parseColor(phoneUpdateColorBg));
            }
            if (!TextUtils.isEmpty(phoneNextColorBg)) {
                buttonNextTv.setTextColor(Color.parseColor(phoneNextColorBg));
            }


        } else {
            versionReLayout.setBackgroundResource(R.drawable.version_update_bg);
        }


        resultBean = versionInfo.getResult();
        // With no result bean, the text views keep their layout defaults and both buttons only
        // dismiss.
        if (resultBean != null) {
            appVersionTv.setText(String.format("版本：V%s", resultBean.getVersion_name()));
            // Size arrives as a byte count in text: "1572864" shows as 1.5M, and unparseable text
            // shows as 0.0M.
            appSizeTv.setText(String.format("包大小：%sM", VersionSystemInfoUtil.byte2MBStr(resultBean.getSize())));
            String appCreateTimeStr = "更新时间：" + resultBean.getCreate_time();
            appCreateTimeTv.setText(appCreateTimeStr);
            String versionContent = "更新说明：" + resultBean.getContent();
            versionContentTv.setText(versionContent);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonNext) {
            // The unbraced if covers only the listener call, so dismiss runs whether or not the
            // bean and listener are set.
            if (resultBean != null)
                if (fragmentListener != null) {
                    fragmentListener.cancleLoadApk();
                }
            dismiss();
        } else if (id == R.id.buttonUpdate) {
            if (resultBean != null)
                if (fragmentListener != null) {
                    fragmentListener.startLoadApk(resultBean);
                }
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not cancelable, so back presses and outside touches do not close the dialog; the two
        // buttons dismiss it.
        setCancelable(false);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // No dialog means there is no window to size.
        if (getDialog() == null)
            return;

        Window window = getDialog().getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
        int deviceHeight = getResources().getDisplayMetrics().heightPixels;
        Logger.logInfoAt(TAG, "onStart", "deviceHeight= " + deviceHeight + " deviceWidth= " + deviceWidth);
        // Landscape sizes from the short side: 1920×1080 gives 1080−180 = 900 wide by 1080−360 =
        // 720 high. Portrait makes a square 100 px narrower than the screen, so 1080 wide gives
        // 980×980.
        if (deviceWidth > deviceHeight) {
            window.setLayout(deviceHeight - (deviceHeight / 6), deviceHeight - (deviceHeight / 3));
        } else {
            window.setLayout(deviceWidth - 100, deviceWidth - 100);
        }

        window.setWindowAnimations(R.style.animate_dialog_sdk);
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.logInfoAt(TAG, "onPause", "生命周期");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.logInfoAt(TAG, "onDestroyView", "生命周期");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the no-argument constructor leaves the listener null, so the host
        // activity is used when it implements the interface. A listener passed to the constructor
        // is kept.
        if (fragmentListener == null && getActivity() instanceof FragmentListener) {
            fragmentListener = (FragmentListener) getActivity();
        }
    }

}
