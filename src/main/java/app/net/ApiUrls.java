package app.net;

public class ApiUrls {
    // 服务器地址由系统属性 stubs.server.url 给出 (替身服务器, 见 README)
    public static String serverBaseUrl = System.getProperty("stubs.server.url", "http://127.0.0.1:8080/");
    public static String apiBaseUrl = serverBaseUrl + "examplecar.api/";
}
