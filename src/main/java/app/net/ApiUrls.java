package app.net;

import android.net.Uri;

public class ApiUrls {
    // 服务器地址由系统属性 stubs.server.url 给出 (替身服务器, 见 README)
    public static String serverBaseUrl = System.getProperty("stubs.server.url", "http://127.0.0.1:8080/");
    public static String apiBaseUrl = serverBaseUrl + "examplecar.api/";

    /** 事件的网页 (速度曲线), time 形如 yyyy-MM-dd_HH:mm:ss */
    public static String getEventWebUrl(String objectIdStr, String time) {
        return apiBaseUrl + "znml/H5/event/speedChart.html?objectid=" + Uri.encode(objectIdStr) + "&time="
                + Uri.encode(time);
    }
}
