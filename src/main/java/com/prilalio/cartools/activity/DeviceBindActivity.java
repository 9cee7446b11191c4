/*
 * Collects what is needed to add or edit a vehicle bound to a device (IMEI, plate parts,
 * brand/series/type codes, shell and engine numbers, and the text in provinceText) and sends it
 * through ServerApi. Started with a "qrcode" extra it verifies that IMEI at once. Started with a
 * "data" parcel it enters edit mode: it loads the stored vehicle, adds a delete menu and locks the
 * IMEI field. IMEI, state and letter pickers return through onActivityResult, while the brand
 * choice comes back through PreferenceUtilSDK keys read in onResume. Callback classes outside the
 * activity read and write its state through the static accessors at the end.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.car.brand.activity.CarManSelCarBrandActivity;
import com.car.brand.util.PreferenceUtilSDK;
import com.prilalio.cartools.bean.VehicleBean;
import com.prilalio.cartools.bean.VehicleInfoBean;
import com.prilalio.cartools.bean.VerifyImeiBean;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import app.event.BusEvent;
import app.net.ServerApi;
import app.ui.callbacks.DateRangePicker;
import app.ui.callbacks.DeviceBindCallback;
import app.ui.callbacks.DeviceBindDateListener;
import app.ui.callbacks.DeviceBindDismissListener;
import app.ui.callbacks.DeviceBindPopupDismissListener;
import app.ui.callbacks.DeviceDeleteCallback;
import app.ui.callbacks.DeviceModifyCallback;
import app.ui.callbacks.ImeiVerifyCallback;
import app.ui.callbacks.VehicleBrandCallback;
import app.ui.callbacks.VehicleInfoCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeviceBindActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {

    public TextView letterText, stateText, carBrandText, provinceText, imeiText;

    /**
     * Set to true only when the add button is pressed outside edit mode, and read by callbacks
     * through isSubmitPending. Verifications started from the intent or from onActivityResult do
     * not touch it, and nothing in this class sets it back to false.
     */
    public boolean submitPending = false;//点击添加时置为true
    public EditTextView carNumEdit, vehEngineEdit, vehShellEdit;

    public Button addButton;

    public ImageView carNumImage, carImage;

    //窗口
    public PopupWindow carNumPopup, carPopup;
    public View carNumPopupView, carPopupView;
    public View rootView;//根布局

    //品牌
    public String brandCode, seriesCode, typeCode, vehcode;
    public String brandName, seriesName, typeName;
    public String objectId;

    public VehicleInfoBean vehicleInfo;
    public VerifyImeiBean verifyImeiBean;
    public VehicleBean.ResultBean resultBean;
    public DateRangePicker platePicker;

    /**
     * True only when a "data" parcel arrives. It decides whether the add button updates the
     * vehicle or starts an IMEI verification.
     */
    public boolean isEditMode = false;//编辑模式


    @Subscribe
    public void onMessageEvent(BusEvent object) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

        // The inflated root is kept because both popups are anchored to it in showAtLocation.
        rootView = getLayoutInflater().inflate(R.layout.activity_device_bind, null);
        setContentView(rootView);
        initView();

        setListeners();
        // Must run after initView and setListeners: it uses actionBar, addButton and imeiText, and
        // its removal of the IMEI click listener would otherwise be overwritten.
        loadIntentData();
    }


    public final void loadIntentData() {
        String imei = getIntent().getStringExtra("qrcode");
        if (!TextUtils.isEmpty(imei)) {
            verifyImei(imei);
        }

        resultBean = getIntent().getParcelableExtra("data");
        if (resultBean != null) {
            isEditMode = true;
            // The object id is parsed as an int, so a non-numeric id throws NumberFormatException.
            // It goes in as the first argument and the device IMEI as the second.
            loadDeviceDetail(Integer.parseInt(resultBean.getObjectID()), resultBean.getDeviceIMEI());
            actionBar.addTextMenu(R.id.send, "删除");

            addButton.setText("完成");
            // Dropping the listener stops VerifyImeiActivity from opening, so the IMEI cannot be
            // changed while editing.
            imeiText.setOnClickListener(null);
        }
    }

    public final void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("添加车辆");
        actionBar.setHomeButtonEnabled(true);


        carBrandText = (TextView) findViewById(R.id.tv_carbrand);
        provinceText = (TextView) findViewById(R.id.textView);
        imeiText = (TextView) findViewById(R.id.tvImei);
        letterText = (TextView) findViewById(R.id.tvLetter);
        stateText = (TextView) findViewById(R.id.tvState);

        carNumEdit = (EditTextView) findViewById(R.id.et_carnum);
        vehEngineEdit = (EditTextView) findViewById(R.id.et_veheng);
        vehShellEdit = (EditTextView) findViewById(R.id.et_vehshell);
        addButton = (Button) findViewById(R.id.btn_add);

        carNumImage = (ImageView) findViewById(R.id.image_carnum);
        carImage = (ImageView) findViewById(R.id.image_car);
        // Both popups inflate the same pop_carnum layout and differ only in the background
        // drawable of iv_image.
        carNumPopupView = getLayoutInflater().inflate(R.layout.pop_carnum, null);
        View ivcarnum = carNumPopupView.findViewById(R.id.iv_image);
        ivcarnum.setBackgroundResource(R.drawable.devcard_bg_0);

        carPopupView = getLayoutInflater().inflate(R.layout.pop_carnum, null);
        View ivcar = carPopupView.findViewById(R.id.iv_image);
        ivcar.setBackgroundResource(R.drawable.devcard_bg_1);

        carNumPopup = new PopupWindow(carNumPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        carPopup = new PopupWindow(carPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        carNumPopup.setOutsideTouchable(true);
        carNumPopup.setAnimationStyle(android.R.style.Animation);
        // Outside-touch dismissal of a PopupWindow needs a non-null background drawable alongside
        // setOutsideTouchable. The same pair is set on carPopup below.
        carNumPopup.setBackgroundDrawable(new BitmapDrawable());

        carPopup.setOutsideTouchable(true);
        carPopup.setBackgroundDrawable(new BitmapDrawable());
        carPopup.setAnimationStyle(android.R.style.Animation);

        platePicker = new DateRangePicker(this, provinceText, new DeviceBindDateListener(this));
    }

    public final void setListeners() {
        carBrandText.setOnClickListener(this);
        letterText.setOnClickListener(this);
        stateText.setOnClickListener(this);
        carNumImage.setOnClickListener(this);
        carImage.setOnClickListener(this);
        provinceText.setOnClickListener(this);

        imeiText.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Each popup gets its own dismiss listener holding the activity. Opening either popup dims
        // the window through backgroundAlpha(0.6f).
        carNumPopup.setOnDismissListener(new DeviceBindDismissListener(this));
        carPopup.setOnDismissListener(new DeviceBindPopupDismissListener(this));
    }

    @Override
    public void onClick(View v) {
        // Request codes 3, 2 and 1 used here match the cases handled in onActivityResult.
        switch (v.getId()) {
            //车辆品牌选择
            case R.id.tv_carbrand:
                startActivity(new Intent(this, CarManSelCarBrandActivity.class));
                break;
            case R.id.textView:
                platePicker.show();
                break;

            //选择IMEI
            case R.id.tvImei:
                Intent intent = new Intent(this, VerifyImeiActivity.class);
                // The current IMEI text is passed as the "imei" extra, so the picker opens with
                // the existing value.
                intent.putExtra("imei", imeiText.getText());
                startActivityForResult(intent, 3);
                break;

            //点击选择省份
            case R.id.tvState:
                intent = new Intent(this, ChoiceStateActivity.class);
                startActivityForResult(intent, 2);
                break;

            //选择车牌号
            case R.id.tvLetter:
                intent = new Intent(this, ChoiceLetterActivity.class);
                startActivityForResult(intent, 1);
                break;

            //点击添加按钮
            case R.id.btn_add:
                // In edit mode the button updates directly with the stored object id and IMEI.
                // Otherwise it raises submitPending and verifies the typed IMEI;
                // ImeiVerifyCallback can read the flag to tell a button submit apart from other
                // verifications.
                if (isEditMode) {
                    updateDevice(Integer.parseInt(resultBean.getObjectID()), resultBean.getDeviceIMEI());
                } else {
                    submitPending = true;
                    verifyImei(imeiText.getText().toString());
                }
                break;

            //车牌号图片
            case R.id.image_carnum:
                carNumPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                break;

            case R.id.image_car:
                carPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                break;
        }


    }

    /**
     * 添加车辆
     */
    public final void bindDevice(int deviceType, String imei) {
        // The plate comes from getPlateNumber, followed by the shell and engine numbers and the
        // provinceText text. DeviceBindCallback handles the response.
        ServerApi.addVehicle(deviceType, imei, vehcode, getPlateNumber(),
                vehShellEdit.getText().toString(), vehEngineEdit.getText().toString(),
                provinceText.getText().toString(), new DeviceBindCallback(this));
    }


    /**
     * 更新车辆
     */
    public final void updateDevice(int deviceType, String imei) {
        // Sends the same ServerApi.addVehicle request with the same fields as bindDevice; only the
        // callback, DeviceModifyCallback, differs.
        ServerApi.addVehicle(deviceType, imei, vehcode, getPlateNumber(),
                vehShellEdit.getText().toString(), vehEngineEdit.getText().toString(),
                provinceText.getText().toString(), new DeviceModifyCallback(this));
    }

    /**
     * 获取车辆信息
     */
    public final void loadDeviceDetail(int deviceType, String iccid) {
        ServerApi.loadVehicleInfo(deviceType, iccid, new VehicleInfoCallback(this));
    }

    /**
     * 校验iemei号码
     */
    public final void verifyImei(String imei) {
        // The callback also receives the IMEI string, because the response alone may not carry it.
        ServerApi.registerDevice(imei, new ImeiVerifyCallback(this, imei));
    }

    public final void queryVehicleInfo(String deviceMode) {
        ServerApi.loadVehicleBrand(deviceMode, new VehicleBrandCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The brand picker sets this flag. After reading, every key is overwritten with false or
        // "", so a later resume without a new choice keeps the current values. Missing code keys
        // default to "00": a brand code "05" with no series or type gives vehcode "050000".
        if (PreferenceUtilSDK.getBoolean("getCarLibraryTypeName", false)) {
            brandName = PreferenceUtilSDK.getString("BrandName", "");
            brandCode = PreferenceUtilSDK.getString("BrandNameCode", "00");
            seriesName = PreferenceUtilSDK.getString("SeriesName", "");
            seriesCode = PreferenceUtilSDK.getString("SeriesNameCode", "00");
            typeName = PreferenceUtilSDK.getString("TypeName", "");
            typeCode = PreferenceUtilSDK.getString("TypeNameCode", "00");
            carBrandText.setText(brandName + seriesName + typeName);
            vehcode = brandCode + seriesCode + typeCode;
            PreferenceUtilSDK.commitBoolean("getCarLibraryTypeName", false);
            PreferenceUtilSDK.commitString("BrandName", "");
            PreferenceUtilSDK.commitString("BrandNameCode", "");
            PreferenceUtilSDK.commitString("SeriesName", "");
            PreferenceUtilSDK.commitString("SeriesNameCode", "");
            PreferenceUtilSDK.commitString("TypeName", "");
            PreferenceUtilSDK.commitString("TypeNameCode", "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100 is handled; any other result, such as a cancel, leaves the fields
        // unchanged.
        if (100 == resultCode) {
            switch (requestCode) {
                case 3://imei
                    imeiText.setText(data.getStringExtra("imei"));
                    // A picked IMEI is shown and verified right away.
                    verifyImei(data.getStringExtra("imei"));
                    break;
                case 2://province
                    stateText.setText(data.getStringExtra("state"));
                    break;
                case 1://letter
                    letterText.setText(data.getStringExtra("letter"));
                    break;
            }
        }
    }

    /**
     * 字符转换为车牌
     */
    public final void fillPlateNumber(String carnum) {
        // Null or empty input changes nothing. Input longer than 5 characters drops index 0, puts
        // index 1 in letterText (unless it is all digits) and the rest in carNumEdit. For example,
        // "XB12345" puts "B" in letterText and "12345" in carNumEdit. Input of 5 characters or
        // fewer goes whole into carNumEdit.
        if (!TextUtils.isEmpty(carnum)) {
            if (carnum.length() > 5) {
                String province = carnum.substring(1, 2);
                String last = carnum.substring(2);
                if (!org.apache.commons.lang3.math.NumberUtils.isDigits(province)) {
                    letterText.setText(province);
                }
                carNumEdit.setText(last);
            } else {
                carNumEdit.setText(carnum);
            }
        }
    }


    public final String getPlateNumber() {
        // Concatenates state, letter and number with no separator, e.g. "X" + "B" + "12345" gives
        // "XB12345".
        return stateText.getText().toString() + letterText.getText().toString() + carNumEdit.getText().toString();
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window while a popup is open.
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onMenuClick(int id) {
        // The base class handles every id first. Only R.id.send, which exists only in edit mode
        // where resultBean is set, deletes the vehicle.
        super.onMenuClick(id);

        if (id == R.id.send) {//删除车辆
            deleteDevice(Integer.parseInt(resultBean.getObjectID()));
        }

    }

    /**
     * 删除车辆
     */
    public final void deleteDevice(int deviceMode) {
        ServerApi.deleteVehicle(deviceMode, new DeviceDeleteCallback(this));
    }

    // 供回调类访问的静态方法
    public static VerifyImeiBean getVerifyImeiBean(DeviceBindActivity activity) {
        return activity.verifyImeiBean;
    }

    public static String getObjectId(DeviceBindActivity activity) {
        return activity.objectId;
    }

    public static EditTextView getVehEngineEdit(DeviceBindActivity activity) {
        return activity.vehEngineEdit;
    }

    public static TextView getProvinceText(DeviceBindActivity activity) {
        return activity.provinceText;
    }

    public static TextView getCarBrandText(DeviceBindActivity activity) {
        return activity.carBrandText;
    }

    public static boolean isSubmitPending(DeviceBindActivity activity) {
        return activity.submitPending;
    }

    public static VehicleInfoBean getVehicleInfo(DeviceBindActivity activity) {
        return activity.vehicleInfo;
    }

    public static TextView getImeiText(DeviceBindActivity activity) {
        return activity.imeiText;
    }

    public static TextView getStateText(DeviceBindActivity activity) {
        return activity.stateText;
    }

    public static EditTextView getVehShellEdit(DeviceBindActivity activity) {
        return activity.vehShellEdit;
    }

    /**
     * Setters return the stored value so a caller can assign and use it in one expression.
     */
    public static VerifyImeiBean setVerifyImeiBean(DeviceBindActivity activity, VerifyImeiBean bean) {
        activity.verifyImeiBean = bean;
        return bean;
    }

    /**
     * The call* wrappers forward to the instance methods of the given activity.
     */
    public static void callQueryVehicleInfo(DeviceBindActivity activity, String deviceMode) {
        activity.queryVehicleInfo(deviceMode);
    }

    public static String setVehcode(DeviceBindActivity activity, String vehcode) {
        activity.vehcode = vehcode;
        return vehcode;
    }

    public static void callFillPlateNumber(DeviceBindActivity activity, String carnum) {
        activity.fillPlateNumber(carnum);
    }

    public static String setObjectId(DeviceBindActivity activity, String objectId) {
        activity.objectId = objectId;
        return objectId;
    }

    public static void callBindDevice(DeviceBindActivity activity, int deviceType, String imei) {
        activity.bindDevice(deviceType, imei);
    }

    public static void callLoadDeviceDetail(DeviceBindActivity activity, int deviceType, String iccid) {
        activity.loadDeviceDetail(deviceType, iccid);
    }

    public static VehicleInfoBean setVehicleInfo(DeviceBindActivity activity, VehicleInfoBean info) {
        activity.vehicleInfo = info;
        return info;
    }
}
