/*
 * Builds every server request of the app. The get and post helpers, and the three list loaders
 * that take a tag, all go through send. send checks connectivity, fires the callback's start
 * hooks, turns the alternating name and value arguments into a string map and a JSON body, adds
 * the current car as a header, and queues the request with VolleyHelper. The endpoint methods only
 * pick a path and their parameter names, and a few overloads reuse another request. The page
 * helpers join ApiUrls.apiBaseUrl with query strings taken from their arguments or from the
 * logged-in user.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.square.bean.ShareVideoInfo;

import app.net.callback.BaseCallback;
import app.util.PushAliasUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器接口. 每个请求: 先检查网络 (无网络时回调无网络钩子, 不发请求), 再回调请求前钩子, 然后在
 * ApiUrls.apiBaseUrl + 路径 上发出 (GET 参数拼入地址, POST 参数作为 JSON 请求体),
 * 返回的 {"error","reason","result"} 交给回调的成功钩子, Volley 错误交给错误钩子, 最后 onFinish.
 */
public class ServerApi {

    /** 请求发出前的回调 */
    public interface PreRequestCallback {
        void onPreRequest();
    }

    /**
     * Stays null until initAppKey runs. isNetworkAvailable, and with it every request,
     * dereferences it, so initAppKey has to run first.
     */
    public static Context mContext;

    // 账号
    public static final String PATH_LOGIN = "user/login";
    public static final String PATH_THIRD_LOGIN = "user/thirdlogin";
    public static final String PATH_USER_INFO = "user/info";
    public static final String PATH_CAR_USER_INFO = "user/carowner";
    public static final String PATH_USER_BY_MOBILE = "user/bymobile";
    public static final String PATH_SEND_SMS = "sms/send";
    public static final String PATH_REGISTER = "user/register";
    public static final String PATH_SET_PASSWORD = "user/setpassword";
    public static final String PATH_RESET_PASSWORD = "user/resetpassword";
    public static final String PATH_BIND_ACCOUNT = "user/bindwx";
    public static final String PATH_UNBIND_ACCOUNT = "user/unbindwx";
    public static final String PATH_WX_BIND_STATUS = "user/wxbindstatus";
    public static final String PATH_WX_USER = "user/wxuser";
    public static final String PATH_MODIFY_MOBILE = "user/modifymobile";
    public static final String PATH_UPDATE_USER = "user/update";
    public static final String PATH_PUSH_ID = "user/pushid";
    public static final String PATH_FEEDBACK = "feedback/submit";
    // 设备 / 车辆
    public static final String PATH_DEVICE_HOME = "device/home";
    public static final String PATH_REGISTER_DEVICE = "device/register";
    public static final String PATH_OPERATE_DEVICE = "device/operate";
    public static final String PATH_ALARMS = "device/alarms";
    public static final String PATH_PHOTO_CMD = "device/cmd/photo";
    public static final String PATH_VIDEO_CMD = "device/cmd/video";
    public static final String PATH_TRIP_SHARE = "device/tripshare";
    public static final String PATH_DESTINATION = "device/destination";
    public static final String PATH_SSVID = "device/ssvid";
    public static final String PATH_DRIVING_BEHAVIOR = "device/drivingbehavior";
    public static final String PATH_ADD_VEHICLE = "vehicle/add";
    public static final String PATH_VEHICLE_INFO = "vehicle/info";
    public static final String PATH_VEHICLE_BRAND = "vehicle/brand";
    public static final String PATH_DELETE_VEHICLE = "vehicle/delete";
    public static final String PATH_VEHICLE_LIST = "vehicle/list";
    public static final String PATH_OBJECT_EX = "vehicle/ex";
    public static final String PATH_CHECK_TERMINAL = "terminal/check";
    public static final String PATH_TERMINAL_DETAIL = "terminal/detail";
    public static final String PATH_SERVICE_TEL = "service/tel";
    public static final String PATH_SERVICE_HOME = "service/home";
    // 事件
    public static final String PATH_EVENT_LIST = "event/list";
    public static final String PATH_EVENT = "event/detail";
    public static final String PATH_LOVE_EVENT = "event/love";
    public static final String PATH_DELETE_EVENT = "event/delete";
    public static final String PATH_SHARE_EVENT = "event/share";
    public static final String PATH_EVENT_IMAGES = "event/images";
    public static final String PATH_EVENT_VIDEOS = "event/videos";
    public static final String PATH_VIDEO_INFO = "video/info";
    public static final String PATH_UPLOAD_TOKEN = "upload/token";
    // 记录仪 (连接记录仪 Wi-Fi 时)
    public static final String PATH_DASHCAM_VIDEOS = "dashcam/videos";
    public static final String PATH_DASHCAM_DELETE_VIDEOS = "dashcam/videos/delete";
    public static final String PATH_DASHCAM_IMAGES = "dashcam/images";
    public static final String PATH_DASHCAM_DELETE_IMAGES = "dashcam/images/delete";
    // 广场
    public static final String PATH_SQUARE_LIST = "square/list";
    public static final String PATH_SQUARE_PLAY = "square/play";
    public static final String PATH_SQUARE_LOVE = "square/love";
    public static final String PATH_SQUARE_COMMENT = "square/comment";
    public static final String PATH_SQUARE_COMMENTS = "square/comments";
    public static final String PATH_SQUARE_REPORT = "square/report";
    public static final String PATH_SQUARE_SHARE = "square/share";
    public static final String PATH_SQUARE_TOPICS = "square/topics";
    public static final String PATH_TOUR = "square/tour";
    // 首页 / 服务 / 闪屏
    public static final String PATH_HOMEPAGE = "home/page";
    public static final String PATH_WEATHER = "home/weather";
    public static final String PATH_SPLASH_AD = "splash/ad";
    // 导航 / 收藏
    public static final String PATH_ADD_POI = "poi/add";
    public static final String PATH_HOME_WORK_POI = "poi/homework";
    public static final String PATH_ADD_HOME_WORK_POI = "poi/homework/save";
    public static final String PATH_POI_LIST = "poi/list";
    public static final String PATH_DELETE_POI = "poi/delete";
    // 加油卡充值
    public static final String PATH_OIL_PRICES = "oil/prices";
    public static final String PATH_PAY_ORDER = "oil/pay";
    public static final String PATH_ORDER_STATE = "oil/order";
    // H5 页面
    public static final String PAGE_TRACKS = "znml/h5/wxpage/tracks/monitor.aspx";
    public static final String PAGE_PICK_USERS = "znml/h5/wxpage/tracks/pickusers.aspx";
    public static final String PAGE_VIDEO_SHARE = "znml/H5/share/video.html";
    public static final String PAGE_SQUARE_DETAIL = "znml/H5/share/square.html";
    public static final String PAGE_TERMINAL_QUERY = "html/terminal/searchsims.aspx";
    public static final String PAGE_TRIP = "znml/H5/wxpage/obd/tripReport.html";
    public static final String PAGE_OIL_RECORD = "znml/H5/oil/rechargeRecord.html";
    public static final String PAGE_ILLEGAL_SEARCH = "znml/H5/wxpage/service/illegalsearch.aspx";
    public static final String PAGE_SCORE = "znml/H5/score/sco-drive.aspx";
    public static final String PAGE_VEHICLE_MANAGEMENT = "znml/H5/verhicleService/verhicleManagment.aspx";

    /**
     * Stores the application context rather than the passed one, so keeping mContext in a static
     * field does not hold on to an activity.
     */
    public static void initAppKey(Context context) {
        mContext = context.getApplicationContext();
        ApiClient.setAppKey(ApiClient.getAppKey(context));
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so the result is false in that
     * case as well as when the active network is not connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 发送请求. keyValues: 参数名, 参数值, 参数名, 参数值 ...
     */
    public static void send(int method, String path, String tag, final BaseCallback callback, Object... keyValues) {
        // With no connection, four no-network hooks run in this order and nothing is queued.
        // onFinish is not called on this path, so a callback that cleans up in onFinish must also
        // handle these hooks.
        if (!isNetworkAvailable()) {
            callback.onStart2();
            callback.onNoNetwork();
            callback.onNetworkError();
            callback.onNetworkUnavailable();
            return;
        }
        // The three start hooks run on the calling thread before the parameters are built and
        // before anything is queued.
        callback.onStart();
        callback.onPreRequest();
        callback.onRequestStart();
        // LinkedHashMap keeps the string parameters in argument order.
        Map<String, String> params = new LinkedHashMap<>();
        JSONObject body = new JSONObject();
        // keyValues alternate name and value. Each name must be a String or the cast throws, and
        // an odd count throws ArrayIndexOutOfBoundsException when the missing value is read.
        // Example: ("page", 2, "pagesize", 20) gives params {page=2, pagesize=20} as strings and
        // body {"page":2,"pagesize":20} with the numbers kept.
        for (int i = 0; i < keyValues.length; i += 2) {
            // A null value becomes "" in both the map and the body, so its name is still sent.
            // Other values go into the body as they are (numbers, booleans, JSONArray) but into
            // params through String.valueOf, so a JSONArray there is its JSON text. A
            // JSONException, such as one for a NaN double, drops that key from the body only.
            Object value = keyValues[i + 1] == null ? "" : keyValues[i + 1];
            params.put((String) keyValues[i], String.valueOf(value));
            try {
                body.put((String) keyValues[i], value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 当前车辆 (侧边栏所选) 随每个请求发给服务器
        Map<String, String> headers = null;
        // The header is sent only when a user with a bound car is known. Otherwise headers stays
        // null.
        if (GlobalUserInfo.hasUserAndBoundCar()) {
            headers = Collections.singletonMap("ObjectID", GlobalUserInfo.getUserInfo().getObjectidStr());
        }
        // The JSON body is passed only for POST, and GET passes null. get and post give a null
        // tag, so only loadEventList, loadVideoList and loadImageList queue their requests under a
        // caller tag.
        VolleyHelper.addRequest(ApiClient.createRequest(method, ApiUrls.apiBaseUrl + path, headers,
                params, method == Request.Method.POST ? body : null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Each Volley outcome calls its own hook first and onFinish second, for
                        // the response here and for the error below.
                        callback.onResponse(response);
                        callback.onFinish();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onErrorResponse(error);
                        callback.onFinish();
                    }
                }), tag);
    }

    /**
     * Request without a tag. Use send directly when the request needs a tag.
     */
    public static void get(String path, BaseCallback callback, Object... keyValues) {
        send(Request.Method.GET, path, null, callback, keyValues);
    }

    public static void post(String path, BaseCallback callback, Object... keyValues) {
        send(Request.Method.POST, path, null, callback, keyValues);
    }

    // ---------------------------------------------------------------- 账号

    public static void login(Context context, String openId, String accessToken, int loginType, String userName,
                             String avatarUrl, BaseCallback callback) {
        post(PATH_THIRD_LOGIN, callback, "openid", openId, "accesstoken", accessToken, "logintype", loginType,
                "username", userName, "avatar", avatarUrl);
    }

    public static void loginSimple(Context context, String userName, String password, int loginType,
                                   BaseCallback callback) {
        post(PATH_LOGIN, callback, "username", userName, "password", password, "logintype", loginType);
    }

    public static void loadUserInfo(int userid, BaseCallback callback) {
        get(PATH_USER_INFO, callback, "userid", userid);
    }

    /** 登录后取用户资料, 与 loadUserInfo 是同一个请求 */
    public static void getWeixinAccessToken(int userid, BaseCallback callback) {
        // Delegates entirely, so any change to loadUserInfo's parameters or path changes this call
        // too.
        loadUserInfo(userid, callback);
    }

    public static void loadCarUserInfo(BaseCallback callback) {
        get(PATH_CAR_USER_INFO, callback);
    }

    public static void loadUserInfoByMobile(String phone, BaseCallback callback) {
        get(PATH_USER_BY_MOBILE, callback, "phone", phone);
    }

    /** 发送短信验证码, smsType: 0 注册, 1 找回密码, 3 绑定/更换手机 */
    public static void verifySms(String phone, int smsType, BaseCallback callback) {
        post(PATH_SEND_SMS, callback, "phone", phone, "type", smsType);
    }

    public static void registerUser(String phone, String smsCode, String password, BaseCallback callback) {
        post(PATH_REGISTER, callback, "phone", phone, "code", smsCode, "password", password);
    }

    public static void setPassword(String phone, String password, String smsCode, BaseCallback callback) {
        post(PATH_SET_PASSWORD, callback, "phone", phone, "password", password, "code", smsCode);
    }

    public static void resetPassword(int userid, String username, String oldPassword, String newPassword,
                                     BaseCallback callback) {
        post(PATH_RESET_PASSWORD, callback, "userid", userid, "username", username, "oldpassword", oldPassword,
                "newpassword", newPassword);
    }

    /** 绑定微信. type 1: account 为微信 openid, 以短信验证码确认; type 0: account 为密码 */
    public static void bindAccount(String phone, String account, String smsCode, int type, BaseCallback callback) {
        post(PATH_BIND_ACCOUNT, callback, "phone", phone, "account", account, "code", smsCode, "type", type);
    }

    /** 以微信授权返回的 code 换取微信用户: result {username, unionid, uid, avatar} (LoginHelper) */
    public static void loadWeixinUser(String code, BaseCallback callback) {
        get(PATH_WX_USER, callback, "code", code);
    }

    /** 解除手机号与微信 openId 的绑定 */
    public static void unbindAccount(String phone, String openId, BaseCallback callback) {
        post(PATH_UNBIND_ACCOUNT, callback, "phone", phone, "account", openId);
    }

    public static void loadWxBindStatus(String openId, BaseCallback callback) {
        get(PATH_WX_BIND_STATUS, callback, "openid", openId);
    }

    /** 事件重试时以事件ID调用, 与 loadEvent 是同一个请求 */
    public static void loadWxBindStatus(int eventid, BaseCallback callback) {
        // Overload resolution picks this method for an int and the openId method for a String.
        // loadWxBindStatus(5) therefore sends an event-detail GET, not a bind-status query.
        loadEvent(eventid, callback);
    }

    /** 更换手机号. type 0: 校验 phone 收到的验证码; 否则 type 为用户ID, 其手机号改为 phone */
    public static void modifyMobile(int type, String phone, String smsCode, BaseCallback callback) {
        post(PATH_MODIFY_MOBILE, callback, "type", type, "phone", phone, "code", smsCode);
    }

    public static void updateUserInfo(Context context, int userid, String aliasname, Bitmap avatar, int sex,
                                      String city, BaseCallback callback) {
        // With no avatar the key is still sent, as an empty string.
        String avatarData = "";
        if (avatar != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bitmap is always re-encoded as JPEG at quality 90, whatever format it came from.
            // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            avatarData = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
        post(PATH_UPDATE_USER, callback, "userid", userid, "name", aliasname, "avatar", avatarData, "sex", sex,
                "city", city);
    }

    /** 把推送别名和标签提交给服务器 */
    public static void submitMessage(Context context, BaseCallback callback) {
        // Both values are read from PushAliasUtil at call time: one from the current user, the
        // other from the passed context.
        post(PATH_PUSH_ID, callback, "alias", PushAliasUtil.getPushAliasForUser(), "tag",
                PushAliasUtil.getPushAlias(context));
    }

    /** 意见反馈, 图片以 Base64 随请求提交 */
    public static void submitFeedback(String appName, String versionName, String packageName, String desc,
                                      List<String> photoPaths, BaseCallback callback) {
        // Each file is read whole into memory and Base64-encoded on the calling thread before the
        // request is queued. Base64 adds about a third, so a 3 MB photo becomes about 4 MB of
        // text.
        JSONArray photos = new JSONArray();
        for (String path : photoPaths) {
            try {
                // A file that cannot be opened or read throws to the catch below and is left out.
                // photos can then hold fewer entries than photoPaths.
                FileInputStream in = new FileInputStream(new File(path));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // The finally closes the stream even when a read fails part way.
                    in.close();
                }
                photos.put(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // photos is a JSONArray, so the body carries it as an array of Base64 strings. An empty
        // path list sends [].
        post(PATH_FEEDBACK, callback, "appname", appName, "version", versionName, "package", packageName,
                "desc", desc, "photos", photos);
    }

    // ---------------------------------------------------------------- 设备 / 车辆

    public static void loadDeviceByHome(BaseCallback callback) {
        get(PATH_DEVICE_HOME, callback);
    }

    public static void registerDevice(String imei, BaseCallback callback) {
        post(PATH_REGISTER_DEVICE, callback, "imei", imei);
    }

    /** 添加或修改车辆 (同一 objectid 为修改) */
    public static void addVehicle(int objectid, String imei, String vehcode, String plateNo, String shellNo,
                                  String engineNo, String province, BaseCallback callback) {
        post(PATH_ADD_VEHICLE, callback, "objectid", objectid, "imei", imei, "vehcode", vehcode, "plateno", plateNo,
                "shellno", shellNo, "engineno", engineNo, "province", province);
    }

    public static void loadVehicleInfo(int objectid, String imei, BaseCallback callback) {
        get(PATH_VEHICLE_INFO, callback, "objectid", objectid, "imei", imei);
    }

    public static void loadVehicleBrand(String vehcode, BaseCallback callback) {
        get(PATH_VEHICLE_BRAND, callback, "vehcode", vehcode);
    }

    /** 广场视频详情以视频ID调用, 与 loadSquareVideo 是同一个请求 (播放次数) */
    public static void loadVehicleBrand(int vedioid, BaseCallback callback) {
        // As with loadWxBindStatus, the argument type decides the request: loadVehicleBrand(5) is
        // this play-count POST, and loadVehicleBrand("5") is the brand GET.
        loadSquareVideo(vedioid, callback);
    }

    public static void deleteVehicle(int objectid, BaseCallback callback) {
        post(PATH_DELETE_VEHICLE, callback, "objectid", objectid);
    }

    public static void loadVehicleList(int page, int pageSize, BaseCallback callback) {
        get(PATH_VEHICLE_LIST, callback, "page", page, "pagesize", pageSize);
    }

    /** 操作设备, op: 1 解绑 */
    public static void operateDevice(String osn, int op, BaseCallback callback) {
        post(PATH_OPERATE_DEVICE, callback, "osn", osn, "op", op);
    }

    public static void loadAlarmInfo(String objectId, String alarmTypeId, int pageIndex, int pageSize,
                                     BaseCallback callback) {
        get(PATH_ALARMS, callback, "objectid", objectId, "alarmtypeid", alarmTypeId, "pageindex", pageIndex,
                "pagesize", pageSize);
    }

    /** 远程拍照 (寻车) */
    public static void loadImageCmd(BaseCallback callback) {
        // No parameters, so the POST body is an empty JSON object and the map is empty.
        post(PATH_PHOTO_CMD, callback);
    }

    /** 远程录像 */
    public static void loadVideoCmd(BaseCallback callback) {
        post(PATH_VIDEO_CMD, callback);
    }

    public static void loadTripShare(BaseCallback callback) {
        get(PATH_TRIP_SHARE, callback);
    }

    /** 发送目的地到车机 */
    public static void addLocation(double lat, double lng, String desc, BaseCallback callback) {
        post(PATH_DESTINATION, callback, "lat", lat, "lng", lng, "desc", desc);
    }

    public static void loadSsvidInfo(BaseCallback callback) {
        get(PATH_SSVID, callback);
    }

    public static void loadDrivingBehavior(BaseCallback callback) {
        get(PATH_DRIVING_BEHAVIOR, callback);
    }

    public static void checkTerminal(BaseCallback callback) {
        get(PATH_CHECK_TERMINAL, callback);
    }

    public static void loadTerminalDetail(int terminalId, BaseCallback callback) {
        get(PATH_TERMINAL_DETAIL, callback, "terminalid", terminalId);
    }

    public static void loadObjectEx(String objectid, BaseCallback callback) {
        get(PATH_OBJECT_EX, callback, "objectid", objectid);
    }

    /** 设置服务电话, cType: tel4s, jiuyuan, baoxian */
    public static void setServiceTel(String cType, String tel, BaseCallback callback) {
        post(PATH_SERVICE_TEL, callback, "ctype", cType, "tel", tel);
    }

    public static void loadServiceHomepage(String token, BaseCallback callback) {
        get(PATH_SERVICE_HOME, callback, "token", token);
    }

    // ---------------------------------------------------------------- 事件

    public static void loadEventList(String tag, int pageSize, int pageIndex, int eventType, int typeid,
                                     int collection, BaseCallback callback) {
        // Unlike get, this passes the caller's tag through to VolleyHelper.addRequest.
        send(Request.Method.GET, PATH_EVENT_LIST, tag, callback, "pagesize", pageSize, "pageindex", pageIndex,
                "eventtype", eventType, "typeid", typeid, "collection", collection);
    }

    public static void loadEvent(int eventid, BaseCallback callback) {
        get(PATH_EVENT, callback, "eventid", eventid);
    }

    public static void loveEvent(int eventid, int love, BaseCallback callback) {
        post(PATH_LOVE_EVENT, callback, "eventid", eventid, "love", love);
    }

    public static void deleteEvent(int eventid, BaseCallback callback) {
        post(PATH_DELETE_EVENT, callback, "eventid", eventid);
    }

    public static void shareEvent(int eventid) {
        // The caller passes no callback, so it learns nothing of the outcome, including a missing
        // network.
        post(PATH_SHARE_EVENT, new EmptyCallback(), "eventid", eventid);
    }

    public static void loadDeviceEventImages(String deviceId, int pageSize, int pageIndex, BaseCallback callback) {
        get(PATH_EVENT_IMAGES, callback, "deviceid", deviceId, "pagesize", pageSize, "pageindex", pageIndex);
    }

    public static void loadDownloadEvents(String deviceId, String token, int keyTime, int offset, int count,
                                          BaseCallback callback) {
        get(PATH_EVENT_VIDEOS, callback, "deviceid", deviceId, "token", token, "keytime", keyTime, "offset", offset,
                "count", count);
    }

    public static void loadVideoInfo(String srcPath, BaseCallback callback) {
        get(PATH_VIDEO_INFO, callback, "path", srcPath);
    }

    public static void getUploadToken(BaseCallback callback) {
        get(PATH_UPLOAD_TOKEN, callback);
    }

    // ---------------------------------------------------------------- 记录仪

    public static void loadVideoList(String tag, int pageSize, int offset, int currentPage, BaseCallback callback) {
        send(Request.Method.GET, PATH_DASHCAM_VIDEOS, tag, callback, "pagesize", pageSize, "offset", offset,
                "page", currentPage);
    }

    public static void deleteVideos(JSONArray videoIds, BaseCallback callback) {
        // videoIds goes into the POST body as a nested JSON array.
        post(PATH_DASHCAM_DELETE_VIDEOS, callback, "videos", videoIds);
    }

    public static void loadImageList(String tag, int pageSize, int offset, BaseCallback callback) {
        send(Request.Method.GET, PATH_DASHCAM_IMAGES, tag, callback, "pagesize", pageSize, "offset", offset);
    }

    public static void deleteImages(JSONArray imageIds, BaseCallback callback) {
        post(PATH_DASHCAM_DELETE_IMAGES, callback, "images", imageIds);
    }

    // ---------------------------------------------------------------- 广场

    public static void loadSquareList(int page, int pageSize, int orderType, BaseCallback callback) {
        get(PATH_SQUARE_LIST, callback, "page", page, "pagesize", pageSize, "ordertype", orderType);
    }

    /** 播放次数 +1 */
    public static void loadSquareVideo(int vedioid, BaseCallback callback) {
        post(PATH_SQUARE_PLAY, callback, "vedioid", vedioid);
    }

    /** isloved: 当前是否已赞 (已赞则取消) */
    public static void loveSquare(int vedioid, boolean isloved, BaseCallback callback) {
        // isloved goes into the body as a JSON boolean and into the string map as "true" or
        // "false".
        post(PATH_SQUARE_LOVE, callback, "vedioid", vedioid, "isloved", isloved);
    }

    public static void commentVideo(int vedioid, int replycommentid, String content, BaseCallback callback) {
        post(PATH_SQUARE_COMMENT, callback, "vedioid", vedioid, "replycommentid", replycommentid, "content", content);
    }

    public static void loadCommentList(int page, int pageSize, int vedioid, BaseCallback callback) {
        get(PATH_SQUARE_COMMENTS, callback, "page", page, "pagesize", pageSize, "vedioid", vedioid);
    }

    /** reason: 所选举报原因的序号 (举报页的顺序) */
    public static void reportVideo(int id, int reason, BaseCallback callback) {
        post(PATH_SQUARE_REPORT, callback, "vedioid", id, "reason", reason);
    }

    public static void shareVideo(ShareVideoInfo info, BaseCallback callback) {
        post(PATH_SQUARE_SHARE, callback, "videourl", info.getVideourl(), "thumurl", info.getThumurl(),
                "videodesc", info.getVideodesc(), "videotype", info.getVideotype());
    }

    public static void loadSquareTopic(BaseCallback callback) {
        get(PATH_SQUARE_TOPICS, callback);
    }

    public static void loadTourInfo(BaseCallback callback) {
        get(PATH_TOUR, callback);
    }

    // ---------------------------------------------------------------- 首页 / 服务 / 闪屏

    public static void loadHomepage(BaseCallback callback) {
        get(PATH_HOMEPAGE, callback);
    }

    public static void loadWeather(double lat, double lon, BaseCallback callback) {
        get(PATH_WEATHER, callback, "lat", lat, "lon", lon);
    }

    public static void loadHolidayImage(String scale, String appkey, BaseCallback callback) {
        get(PATH_SPLASH_AD, callback, "scale", scale, "appkey", appkey);
    }

    // ---------------------------------------------------------------- 导航 / 收藏

    /** 收藏地点 */
    public static void addPoi(String markerUid, double lng, double lat, int type, String name, String address,
                              BaseCallback callback) {
        post(PATH_ADD_POI, callback, "markid", markerUid, "lng", lng, "lat", lat, "type", type, "name", name,
                "address", address);
    }

    /** 保存家或公司地址, label: "家" 或 "公司" */
    public static void addPoi(String label, double lng, double lat, String address, BaseCallback callback) {
        // The two addPoi overloads differ in arity and target: seven arguments with a type go to
        // poi/add, five with a label go to poi/homework/save.
        post(PATH_ADD_HOME_WORK_POI, callback, "label", label, "lng", lng, "lat", lat, "address", address);
    }

    public static void loadCommonPoint(BaseCallback callback) {
        get(PATH_POI_LIST, callback);
    }

    public static void deletePoiFolder(String recID, BaseCallback callback) {
        post(PATH_DELETE_POI, callback, "recid", recID);
    }

    public static void loadHomeWorkPoint(BaseCallback callback) {
        get(PATH_HOME_WORK_POI, callback);
    }

    // ---------------------------------------------------------------- 加油卡充值

    public static void loadOilRecharge(BaseCallback callback) {
        get(PATH_OIL_PRICES, callback);
    }

    public static void payOrder(String orderNo, JSONArray list, int payType, BaseCallback callback) {
        // list is sent as a nested JSON array beside the order number and the pay type.
        post(PATH_PAY_ORDER, callback, "orderno", orderNo, "list", list, "paytype", payType);
    }

    public static void queryOrderState(String orderNum, BaseCallback callback) {
        get(PATH_ORDER_STATE, callback, "orderno", orderNum);
    }

    // ---------------------------------------------------------------- H5 页面地址

    public static String getServerBaseUrl() {
        // This is ApiUrls.serverBaseUrl, while page() and every request use ApiUrls.apiBaseUrl.
        return ApiUrls.serverBaseUrl;
    }

    public static String page(String page) {
        // Plain concatenation. The page constants have no leading slash, so the address is right
        // only if apiBaseUrl ends with one.
        return ApiUrls.apiBaseUrl + page;
    }

    public static String getCarLocationUrl() {
        // Reads the current user's object id at call time. The query key is spelled objectid here
        // and in getPickUsersUrl, but objectId in getTripUrl and getScoreUrl, so keep each
        // spelling as it stands.
        return page(PAGE_TRACKS) + "?objectid=" + GlobalUserInfo.getUserInfo().getObjectidStr();
    }

    public static String getPickUsersUrl() {
        return page(PAGE_PICK_USERS) + "?objectid=" + GlobalUserInfo.getUserInfo().getObjectidStr();
    }

    public static String getVideoShareUrl(String videoUrl) {
        // The video address is encoded so that its own ? and & do not split this query.
        return page(PAGE_VIDEO_SHARE) + "?url=" + Uri.encode(videoUrl);
    }

    public static String getSquareDetailUrl(String vediourl, String thumurl, String useravatar, String vediodesc,
                                            String shoottime, int viewcount, int lovedcount, int commentcount,
                                            String username, int vedioid) {
        // String fields go through Uri.encode and the three counts and vedioid are appended as
        // digits. Example: vediodesc "a b" becomes a%20b.
        return page(PAGE_SQUARE_DETAIL) + "?vediourl=" + Uri.encode(vediourl) + "&thumurl=" + Uri.encode(thumurl)
                + "&useravatar=" + Uri.encode(useravatar) + "&vediodesc=" + Uri.encode(vediodesc)
                + "&shoottime=" + Uri.encode(shoottime) + "&viewcount=" + viewcount + "&lovedcount=" + lovedcount
                + "&commentcount=" + commentcount + "&username=" + Uri.encode(username) + "&vedioid=" + vedioid;
    }

    public static String getTerminalQueryUrl(String partnerId, String iccid) {
        // fromapp=h5 is fixed, and only the two arguments vary.
        return page(PAGE_TERMINAL_QUERY) + "?fromapp=h5&partnerid=" + Uri.encode(partnerId) + "&iccid="
                + Uri.encode(iccid);
    }

    public static String getTripUrl() {
        return page(PAGE_TRIP) + "?objectId=" + GlobalUserInfo.getUserInfo().getObjectidStr();
    }

    public static String getOilRechargeRecordUrl() {
        // This page takes the user id, not the object id the other page getters send.
        return page(PAGE_OIL_RECORD) + "?userid=" + GlobalUserInfo.getUserInfo().getUserid();
    }

    public static String getIllegalSearchUrl() {
        return page(PAGE_ILLEGAL_SEARCH);
    }

    public static String getScoreUrl() {
        return page(PAGE_SCORE) + "?objectId=" + GlobalUserInfo.getUserInfo().getObjectidStr();
    }

    /** showIndex: 1 保养, 2 保险, 3 年检 */
    public static String getVehicleManagementUrl(int showIndex) {
        // Example: showIndex 2 ends the address with &showIndex=2 after the current object id.
        return page(PAGE_VEHICLE_MANAGEMENT) + "?objectid=" + GlobalUserInfo.getUserInfo().getObjectidStr()
                + "&showIndex=" + showIndex;
    }

    /** 事件的速度曲线页面, 与 ApiUrls.getEventWebUrl 是同一个页面 */
    public static String getSpeedChartUrl(String objectIdStr, String time) {
        // Delegates to ApiUrls, so its format is set there and not by page().
        return ApiUrls.getEventWebUrl(objectIdStr, time);
    }
}
