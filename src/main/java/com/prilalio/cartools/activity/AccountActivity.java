/*
 * Shows and edits the signed-in user's account screen, with nickname, sex, city, avatar, masked
 * phone number and WeChat binding state, all read from GlobalUserInfo by refreshUserInfo. onCreate
 * registers with EventBus, prepares the WeChat API and views, starts the city load task and builds
 * the callbacks; onDestroy unregisters and releases loginHelper. One bottom dialog serves both the
 * avatar source choice and the sex choice: pickMode says which, and pickSource records the tapped
 * option before the slide-out animation's listener runs. Camera and album results go on to
 * AvatarCropActivity. Static accessors at the end give the separate listener, handler and task
 * classes access to this activity's state.
 */
package com.prilalio.cartools.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.account.ModifyMobileFirstActivity;
import com.prilalio.cartools.bean.CityInfo;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.widget.AccountQuitDialogWindow;
import com.prilalio.cartools.widget.BaseDialog;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import e.o.b.a.account.AccountApi;
import e.o.b.a.account.AccountApiImpl;
import e.o.b.a.account.BindStatusApi;
import e.o.b.a.account.BindStatusApiImpl;
import app.bind.callback.BindStateCallback;
import app.bind.callback.PhoneBindCallback;
import app.event.BusErrorEvent;
import app.event.BusEvent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.ui.callbacks.AccountAnimationListener;
import app.ui.callbacks.AccountBindDialogListener;
import app.ui.callbacks.AccountCallback;
import app.ui.callbacks.AccountMessageHandler;
import app.ui.callbacks.AccountPermissionCallback;
import app.ui.callbacks.AccountRequestCallback;
import app.ui.callbacks.AccountWarmDialogListener;
import app.ui.callbacks.CityLoadTask;
import app.ui.callbacks.UserInfoUpdateTask;
import app.util.GlobalLog;
import app.util.KeyboardUtils;
import app.util.LoginHelper;
import app.util.SystemUtil;
import app.util.ToastUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener
        , View.OnTouchListener, AccountQuitDialogWindow.OnQuitClickListener, PhoneBindCallback {

    /**
     * Request code for album picks in onActivityResult. The camera uses 2 and the crop screen uses
     * 10, so all three must stay distinct.
     */
    private final int REQUEST_CODE_ALBUM_PICK = 4;

    /**
     * TYPE_MODIFY_SEX and TYPE_MODIFY_LOCATION are stored as actionType in BindCallback and
     * ModifyCallback, and they pick the success toast.
     */
    private final int TYPE_MODIFY_SEX = 1;

    private final int TYPE_MODIFY_LOCATION = 2;

    public TextView mobileTextView;

    public ImageView headerImageView;

    public TextView nicknameTextView;

    public TextView sexTextView;

    public TextView cityTextView;

    public TextView cameraTextView;

    public TextView albumTextView;

    public TextView cancelTextView;

    public View pickerWrapper;

    public BaseDialog photoDialog;

    public View photoPopupView;

    public View rootView;

    public Animation slideInAnim;

    public Animation slideOutAnim;

    /**
     * Its text is set only by refreshBindText, from whether the user has a union id.
     */
    public TextView wechatStatusTextView;

    public DisplayImageOptions avatarOptions;

    /**
     * Each top-level entry holds its own list via getCitys. The rl_city handler scans both levels
     * to preselect the user's city.
     */
    public ArrayList<CityInfo> cityList;

    /**
     * Exposed through the getCityGroups accessor. Nothing else in this class reads it.
     */
    public ArrayList<ArrayList<CityInfo>> cityGroups = new ArrayList<>();

    /**
     * -1 means no option chosen and 3 means the album was tapped. Cancel and touches on the popup
     * reset it to -1.
     */
    public int pickSource = -1;

    /**
     * 0 is avatar mode and 1 is sex mode. It is set in onClick before the dialog is shown and read
     * through getPickMode.
     */
    public int pickMode = 0;

    /**
     * Assigned only through setCityPicker. While it is null, the city row and the back-key check
     * do nothing with it.
     */
    public OptionsPickerView cityPicker;

    public IWXAPI wxApi;

    /**
     * Read and written only through the static getWxUnionId and setWxUnionId accessors.
     */
    public String wxUnionId;

    public SendAuth.Req wxAuthRequest;

    public AccountQuitDialogWindow quitDialog;

    /**
     * One instance is reused for every request. BindCallback copies its own actionType into it
     * before each fetchUserInfo call.
     */
    public ModifyCallback modifyCallback;

    public BindCallback bindCallback;

    /**
     * pendingNickname and pendingAvatar start empty and are written only through the static
     * setters below.
     */
    public String pendingNickname = "";

    public String pendingAvatar = "";

    /**
     * Messages sent to this handler are processed by an AccountMessageHandler bound to this
     * activity.
     */
    public Handler mHandler = new Handler(new AccountMessageHandler(this));

    /**
     * Passed to AccountApiImpl when loginHelper is built at the end of onCreate.
     */
    public BindStateCallback loginCallback = new AccountCallback(this);

    /**
     * Created as the last step of onCreate, and onDestroy calls release on it without a null
     * check.
     */
    public AccountApi loginHelper;

    /**
     * Given to LoginHelper.loginWithToken when a BusErrorEvent with code 0 arrives in onEvent.
     */
    public LoginHelper.LoginListener uploadCallback = new AccountRequestCallback(this);

    /**
     * Created only when a user is logged in. Its bind-status results come back through the
     * PhoneBindCallback methods of this activity.
     */
    public BindStatusApi accountPresenter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister(this) call in onDestroy.
        EventBus.getDefault().register(this);
        // The layout is inflated with no parent and kept in rootView, and then set as the content
        // view.
        rootView = getLayoutInflater().inflate(R.layout.activity_account, null);
        setContentView(rootView);

        // initView looks up views by id, so it must follow setContentView. The callbacks built
        // afterwards are first used only after a user action or a server reply.
        initWxApi();
        initView();
        loadCities();
        initCallbacks();
        loginHelper = new AccountApiImpl(loginCallback);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        loginHelper.release();
        super.onDestroy();
    }

    /**
     * Replaces cityList with a new empty list and then starts CityLoadTask with this activity. The
     * task reaches the list and the picker through the accessors below.
     */
    public final void loadCities() {
        cityList = new ArrayList<>();
        CityLoadTask cityTask = new CityLoadTask(this);
        cityTask.execute();
    }

    public final void initCallbacks() {
        modifyCallback = new ModifyCallback();
        bindCallback = new BindCallback();
    }

    /**
     * The null check makes repeated calls create and register the API only once.
     */
    public final void initWxApi() {
        // 初始化微信iwxapi并注册appid
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this
                    , "YOUR_WX_APP_ID", false);
            wxApi.registerApp("YOUR_WX_APP_ID");
        }
    }

    public final void initView() {
        // 顶部导航条初始化
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("我的账户");
        actionBar.setHomeButtonEnabled(true);

        nicknameTextView = (TextView) findViewById(R.id.tv_nickname);
        sexTextView = (TextView) findViewById(R.id.tv_sex);
        cityTextView = (TextView) findViewById(R.id.tv_city);
        headerImageView = (ImageView) findViewById(R.id.iv_header);
        wechatStatusTextView = (TextView) findViewById(R.id.tvWechatStatus);
        mobileTextView = (TextView) findViewById(R.id.tvMobile);
        // Users whose login type is not the default have no password here, so the reset-password
        // row and its divider are hidden.
        if(GlobalUserInfo.getUserInfo()!=null&&GlobalUserInfo.getUserInfo().getLogintype()!=UserInfo.LOGTIN_TYPE_DEFAULT) {
            findViewById(R.id.rl_reset_password).setVisibility(View.GONE);
            findViewById(R.id.last_dividline).setVisibility(View.GONE);
        }

        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.rl_header).setOnClickListener(this);
        findViewById(R.id.rl_reset_password).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_reset_phone).setOnClickListener(this);
        findViewById(R.id.rl_reset_wechat).setOnClickListener(this);
        initPhotoPopup();

        quitDialog = new AccountQuitDialogWindow(this);
        quitDialog.setOnQuitClickListener(this);

        avatarOptions = buildAvatarOptions();
        // Shows the cached user first. UserInfoCallback then overwrites the cached fields with the
        // server copy and refreshes again.
        refreshUserInfo();
        if (GlobalUserInfo.isLoggedIn()) {
            accountPresenter = new BindStatusApiImpl(this);
            ServerApi.loadCarUserInfo(new UserInfoCallback());
            // The bind check uses the username as the account key. Its result arrives in onBinded,
            // or in onBindStatusCheckFailed on failure.
            accountPresenter.checkBindStatus(GlobalUserInfo.getUserInfo().getUsername());
        }

        // Keeps the first three characters and everything from index 7, for example 13812345678
        // becomes 138****5678. This needs a user info object whose username has at least seven
        // characters; without user info (a screen restored before the stored user is read) the
        // row stays empty.
        if (GlobalUserInfo.isLoggedIn()) {
            String mobile = GlobalUserInfo.getUserInfo().getUsername();
            String formatMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            mobileTextView.setText(formatMobile);
        }
    }

    /**
     * Asks for the snsapi_userinfo scope with a fixed state string. The progress dialog shown here
     * is dismissed in onEvent when a non-zero error code comes back.
     */
    public final void requestWxAuth() {
        wxAuthRequest = new SendAuth.Req();
        wxAuthRequest.scope = "snsapi_userinfo";
        wxAuthRequest.state = "login_state";
        wxApi.sendReq(wxAuthRequest);
        mProgressDialog.setMessage("请求中...");
        mProgressDialog.show();
    }

    /**
     * Needs a non-null user info. A null or empty union id shows the bind label, and any other
     * value shows the unbind label.
     */
    public final void refreshBindText() {
        if (TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getUnionid())) {
            wechatStatusTextView.setText(R.string.bind);
        } else {
            wechatStatusTextView.setText(R.string.unbind_weixin);
        }
    }

    /**
     * Transparent placeholders cover the loading, failure and empty-URI cases. Images are cached
     * in memory and on disk, and the corner radius is the account_header_size dimension in pixels.
     */
    public final DisplayImageOptions buildAvatarOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.color.transparent);
        builder.showImageOnLoading(R.color.transparent);
        builder.showImageForEmptyUri(R.color.transparent);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.displayer(new RoundedBitmapDisplayer(getResources().getDimensionPixelSize(R.dimen.account_header_size)));
        DisplayImageOptions options = builder.build();
        return options;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from startCameraCapture. Without mounted external storage the photo
        // is dropped silently.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            DateFormat df = new DateFormat();// 实例化时间
            // The file name is the current time in the yyyyMMdd_hhmmss pattern plus ".jpg", placed
            // in the app's external Pictures directory.
            String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            // The capture intent carries no output URI, so the camera returns only a bitmap in the
            // "data" extra.
            Bitmap b = (Bitmap) data.getExtras().get("data");
            FileOutputStream fos = null;
            String fileName = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + name;
            try {
                fos = new FileOutputStream(fileName);
                // Writes the bitmap as JPEG at quality 100. The finally block flushes and closes
                // the stream whenever it was opened.
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent(mContext, AvatarCropActivity.class);
            intent.putExtra("isFromRegister", true);
            intent.putExtra("imgPath", fileName);
            // Request code 10 marks the crop screen's result. The path to crop travels in the
            // "imgPath" extra.
            startActivityForResult(intent, 10);
        } else if (requestCode == REQUEST_CODE_ALBUM_PICK && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // Resolves the picked content URI to a file path through the MediaStore DATA column.
            Uri originUri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(originUri, proj, null, null, null);
            // A null cursor or an empty result ends the pick without starting the crop screen.
            // Every path that has a cursor closes it.
            if (cursor == null) {
                return;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            int columnIndex = cursor.getColumnIndex(proj[0]);
            String imagePath = cursor.getString(columnIndex);
            cursor.close();
            Intent intent = new Intent(mContext, AvatarCropActivity.class);
            intent.putExtra("isFromRegister", true);
            intent.putExtra("imgPath", imagePath);
            startActivityForResult(intent, 10);
        }
    }

    /**
     * If no union id is stored, the username is put in its place so the binding row switches to
     * the unbind label.
     */
    @Override
    public void onBinded() {
        if (TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getUnionid())) {
            GlobalUserInfo.getUserInfo().setUnionid(GlobalUserInfo.getUserInfo().getUsername());
        }
        refreshUserInfo();
    }

    @Override
    public void onBindStatusCheckFailed(String message) {

    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and then this switch acts on the view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_nickname:
                Intent nicknameIntent = new Intent(mContext, ChangeUserNameActivity.class);
                startActivity(nicknameIntent);
                break;
            case R.id.btn_logout:
                quitDialog.show();
                break;
            case R.id.rl_header:
                // Resets both option labels, because sex mode overwrites them with the two sex
                // choices.
                pickMode = 0;
                albumTextView.setText(getResources().getString(R.string.pick_from_album));
                cameraTextView.setText(getResources().getString(R.string.pick_from_camera));
                photoDialog.show();
                pickerWrapper.startAnimation(slideInAnim);
                KeyboardUtils.hideSoftInput(this);
                break;
            case R.id.rl_sex:
                // Reuses the album and camera views as the male and female options.
                pickMode = 1;
                albumTextView.setText("男");
                cameraTextView.setText("女");
                photoDialog.show();
                pickerWrapper.startAnimation(slideInAnim);
                KeyboardUtils.hideSoftInput(this);
                break;
            case R.id.rl_reset_password:
                Intent resetPasswordIntent = new Intent(mContext, PasswordReSetActivity.class);
                startActivity(resetPasswordIntent);
                break;
            case R.id.tv_select_cancel:
                // Clears the choice before the panel slides out, so the slide-out listener sees
                // that nothing was picked.
                pickSource = -1;
                pickerWrapper.startAnimation(slideOutAnim);
                break;
            case R.id.tv_from_camera:
                // Asks for storage and camera permissions. AccountPermissionCallback decides what
                // happens next, and pickSource is not changed here.
                requestPermission(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA
                }, new AccountPermissionCallback(this));
                break;
            case R.id.tv_from_local_album:
                // Records the album choice. It is acted on after the slide-out animation, not
                // here.
                pickSource = 3;
                pickerWrapper.startAnimation(slideOutAnim);
                break;
            case R.id.rl_city:
                if (cityPicker != null) {
                    cityPicker.show();
                    // Finds the user's city by name and preselects it as (group index, city
                    // index). For example, a match at cityList[1].getCitys()[4] calls
                    // setSelectOptions(1, 4). The break leaves only the inner loop, so later
                    // groups are still scanned.
                    for (int i = 0; i < cityList.size(); i++) {
                        List<CityInfo> city = cityList.get(i).getCitys();
                        for (int j = 0; j < city.size(); j++) {
                            if (city.get(j).getName().equals(GlobalUserInfo.getUserInfo().getCity())) {
                                cityPicker.setSelectOptions(i, j);
                                break;
                            }
                        }
                    }
                }
                break;
            case R.id.rl_reset_wechat:
                // A stored union id leads to an unbind confirmation, and otherwise to a bind
                // confirmation. Each dialog's listener carries out the confirmed action.
                if (!TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getUnionid())) {
                    new MGWarmDialog(this)
                            .setTitle("提示")
                            .setContent("是否解除微信绑定")
                            .setListener(new AccountBindDialogListener(this))
                            .setConfirmText("解除")
                            .setCancelText("取消")
                            .show();
                } else {
                    new MGWarmDialog(this)
                            .setTitle("提示")
                            .setContent("是否绑定微信号")
                            .setListener(new AccountWarmDialogListener(this))
                            .setConfirmText("绑定")
                            .setCancelText("取消")
                            .show();
                }
                break;
            case R.id.rl_reset_phone:
                Intent resetMobileIntent = new Intent(mContext, ModifyMobileFirstActivity.class);
                startActivity(resetMobileIntent);
                break;
        }
    }

    @Override
    public void onMenuClick(int resId) {
        // Only the back icon is handled, and it closes the screen.
        if (resId == R.id.iv_customactionbar_back) {
            finish();
        }
    }

    @Override
    public void onQuitClick() {
        // Logs out before finishing, so the next screen sees the logged-out state.
        SystemUtil.logout(this);
        finish();
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        if (event instanceof BusErrorEvent) {
            BusErrorEvent errorEvent = (BusErrorEvent) event;
            // Code 0 means the event message holds the authorization code, which is exchanged
            // through loginWithToken. Every other code, -2 included, only dismisses the progress
            // dialog.
            if (errorEvent.getErrCode() == 0) {
                String code = errorEvent.message;
                LoginHelper.loginWithToken(mContext, code, uploadCallback);
            } else if (errorEvent.getErrCode() == -2) {
                mProgressDialog.dismiss();
            } else {
                mProgressDialog.dismiss();
            }
        } else if (event.message.equals("event_message_refresh_userinfo")) {
            refreshUserInfo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the city picker is created only after the city list has loaded
            if(cityPicker != null && cityPicker.isShowing()) {
                cityPicker.dismiss();
                return true;
            }
        }
        // Any other key, or back while the picker is hidden, goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.tv_from_camera && id == R.id.tv_from_local_album) {
            KeyboardUtils.hideSoftInput(mContext);
        } else {
            // Touches on the popup clear any pending choice. The panel slides out only while the
            // dialog is showing.
            pickSource = -1;
            if (pickerWrapper != null && photoDialog.isShowing()) {
                pickerWrapper.startAnimation(slideOutAnim);
            }
        }
        // Returning false leaves the touch unconsumed, so normal touch and click handling of the
        // view still happens.
        return false;
    }

    public final void initPhotoPopup() {
        slideInAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_slide_in);
        slideOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.bottom_slide_out);
        // The slide-out listener runs once the panel has left the screen, and it can read pickMode
        // and pickSource through the static accessors.
        slideOutAnim.setAnimationListener(new AccountAnimationListener(this));
        photoPopupView = getLayoutInflater().inflate(R.layout.layout_popup_photo_picker, null);
        // Listens for touches on the whole popup view, which routes them to onTouch.
        photoPopupView.setOnTouchListener(this);
        pickerWrapper = photoPopupView.findViewById(R.id.ll_photo_picker_wrapper);
        cameraTextView = (TextView) photoPopupView.findViewById(R.id.tv_from_camera);
        albumTextView = (TextView) photoPopupView.findViewById(R.id.tv_from_local_album);
        cancelTextView = (TextView) photoPopupView.findViewById(R.id.tv_select_cancel);

        cameraTextView.setOnClickListener(this);
        albumTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);

        photoDialog = new BaseDialog(this);
        photoDialog.setContentView(photoPopupView);
        // The dialog spans the full width and is as tall as its content.
        photoDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * If no app handles the pick intent, ActivityNotFoundException is caught and a toast is shown
     * instead of crashing.
     */
    public void startAlbumPick() {
        try {
            startActivityForResult(getPhotoPickIntent(), REQUEST_CODE_ALBUM_PICK);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this, "系统未安装手机相册应用！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks from images on shared external storage. The result comes back with
     * REQUEST_CODE_ALBUM_PICK.
     */
    public static Intent getPhotoPickIntent() {
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return intent;
    }

    /**
     * With no EXTRA_OUTPUT set, the result is the small bitmap read in the requestCode 2 branch.
     */
    public final void startCameraCapture() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(imageCaptureIntent, 2);
    }

    @Override
    public void onUnRegisterPhone(){
    }

    @Override
    public void onUnBindWeixin(){
        // Clearing the union id makes refreshBindText show the bind label again.
        GlobalUserInfo.getUserInfo().setUnionid(null);
        refreshUserInfo();
    }

    public final void refreshUserInfo() {
        UserInfo userInfo = GlobalUserInfo.getUserInfo();
        // Without a stored user, the views keep whatever text they already have.
        if (userInfo != null) {
            nicknameTextView.setText(userInfo.getAliasname());
            // Sex 0 shows female, 1 shows male and 2 shows unknown. Any other value leaves the
            // previous text.
            switch (userInfo.getSex()) {
                case 0:
                    sexTextView.setText("女");
                    break;
                case 1:
                    sexTextView.setText("男");
                    break;
                case 2:
                    sexTextView.setText("未知");
                    break;
            }
            cityTextView.setText(userInfo.getCity());
            // Glide loads the avatar URL straight into the header view.
            Glide.with(mContext).load(GlobalUserInfo.getUserInfo().getAvatar()).into(headerImageView);
            refreshBindText();
        }
    }

    /**
     * Handles the fetchUserInfo reply that BindCallback starts after a successful change. The
     * progress dialog is already showing by then, which is why onPreRequest does nothing.
     */
    private class ModifyCallback extends BaseCallback {

        public int actionType;

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onNoNetwork() {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        @Override
        public void onSuccess(JSONObject result) {
            mProgressDialog.dismiss();
            // Only the two known action types show a success toast. Other values skip the toast,
            // and the screen is still refreshed.
            switch (actionType) {
                case TYPE_MODIFY_SEX:
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.change_sex_success));
                    break;
                case TYPE_MODIFY_LOCATION:
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.change_location_success));
                    break;
            }
            refreshUserInfo();
        }

        @Override
        public void onError(VolleyError error) {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }
    }

    /**
     * Handles the server copy of the user profile requested in initView. It writes the profile
     * into the shared user info, redraws the screen, and then starts UserInfoUpdateTask.
     */
    public class UserInfoCallback extends BaseCallback {

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onNoNetwork() {

        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            try {
                // A non-zero error is ignored. All four fields are read before any setter runs, so
                // one missing key throws before anything changes and the cached user stays as it
                // was.
                if (jsonObject.getInt("error") == 0) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    String name = result.getString("name");
                    String avatar = result.getString("avatar");
                    int sex = result.getInt("sex");
                    String city = result.getString("city");
                    GlobalUserInfo.getUserInfo().setAliasname(name);
                    GlobalUserInfo.getUserInfo().setAvatar(avatar);
                    GlobalUserInfo.getUserInfo().setSex(sex);
                    GlobalUserInfo.getUserInfo().setCity(city);
                    refreshUserInfo();

                    // Runs only after the shared user info has been updated and redrawn.
                    new UserInfoUpdateTask(this).execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Failures are only logged. The screen keeps the cached values.
            GlobalLog.logVerbose("error", error.getMessage());
        }
    }

    /**
     * Handles the reply to a profile change. The caller must set actionType through setRequestType
     * before the request.
     */
    public class BindCallback extends BaseCallback {

        public int actionType;

        @Override
        public void onNoNetwork() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        @Override
        public void onPreRequest() {
            // Shows the progress dialog for the whole chain. It is dismissed here on failure, or
            // by ModifyCallback after the follow-up fetch.
            mProgressDialog.setMessage(getResources().getString(R.string.reqing));
            mProgressDialog.show();
        }

        @Override
        public void onError(VolleyError error) {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        @Override
        public void onSuccess(JSONObject result) {
            try {
                int state = result.getInt("error");
                // The reason is read before the switch, so a reply without it goes to the catch
                // block even when the error code is 0, which means an error toast and no refetch.
                String reason = result.getString("reason");
                switch (state) {
                    case 0:
                        // Passes the action type on so ModifyCallback can show the matching
                        // success toast after it refetches the user.
                        modifyCallback.setActionType(actionType);
                        GlobalUserInfo.fetchUserInfo(GlobalUserInfo.getUserInfo(), modifyCallback);
                        break;
                    // Error code 40004 gets its own hint message. Any other non-zero code shows
                    // the server's reason text.
                    case 40004:
                        mProgressDialog.dismiss();
                        ToastUtil.showShortToast(mContext, getResources().getString(R.string.hint_phone_unregister));
                        break;
                    default:
                        mProgressDialog.dismiss();
                        ToastUtil.showShortToast(mContext, reason);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }

        public void setRequestType(int actionType) {
            this.actionType = actionType;
        }
    }

    public ArrayList<CityInfo> getCityList() {
        return cityList;
    }

    public ArrayList<ArrayList<CityInfo>> getCityGroups() {
        return cityGroups;
    }

    public OptionsPickerView getCityPicker() {
        return cityPicker;
    }

    public void setCityPicker(OptionsPickerView cityPicker) {
        this.cityPicker = cityPicker;
    }

    public BindCallback getBindCallback() {
        return bindCallback;
    }

    // 供回调类访问的静态方法

    public static BindCallback getBindCallback(AccountActivity activity) {
        return activity.bindCallback;
    }

    public static Handler getHandler(AccountActivity activity) {
        return activity.mHandler;
    }

    public static AccountApi getLoginHelper(AccountActivity activity) {
        return activity.loginHelper;
    }

    public static BaseDialog getPhotoDialog(AccountActivity activity) {
        return activity.photoDialog;
    }

    /**
     * Returns 0 in avatar mode and 1 in sex mode, as set by the last header or sex click.
     */
    public static int getPickMode(AccountActivity activity) {
        return activity.pickMode;
    }

    /**
     * Returns -1 when nothing was chosen and 3 after an album tap.
     */
    public static int getPickSource(AccountActivity activity) {
        return activity.pickSource;
    }

    public static void setPickSource(AccountActivity activity, int pickSource) {
        activity.pickSource = pickSource;
    }

    public static View getPickerWrapper(AccountActivity activity) {
        return activity.pickerWrapper;
    }

    public static Animation getSlideOutAnim(AccountActivity activity) {
        return activity.slideOutAnim;
    }

    public static String getWxUnionId(AccountActivity activity) {
        return activity.wxUnionId;
    }

    public static void setWxUnionId(AccountActivity activity, String wxUnionId) {
        activity.wxUnionId = wxUnionId;
    }

    public static void setPendingNickname(AccountActivity activity, String nickname) {
        activity.pendingNickname = nickname;
    }

    public static void setPendingAvatar(AccountActivity activity, String avatar) {
        activity.pendingAvatar = avatar;
    }

    /**
     * Starts the camera without any permission check of its own. Request code 2 brings the photo
     * back to onActivityResult.
     */
    public static void triggerCameraCapture(AccountActivity activity) {
        activity.startCameraCapture();
    }

    /**
     * Sends the WeChat authorization request and shows the progress dialog.
     */
    public static void triggerWxAuth(AccountActivity activity) {
        activity.requestWxAuth();
    }

    /**
     * Needs a non-null user info, as refreshBindText does.
     */
    public static void triggerRefreshBindText(AccountActivity activity) {
        activity.refreshBindText();
    }
}
