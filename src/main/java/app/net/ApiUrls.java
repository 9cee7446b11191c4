package app.net;

public class ApiUrls {
    public static String serverBaseUrl = "http://192.168.43.1:2016/";
    public static String apiBaseUrl = serverBaseUrl + "examplecar.api/";
}
