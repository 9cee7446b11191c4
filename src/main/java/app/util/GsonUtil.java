/*
 * Parses JSON into a given class with one shared Gson instance.
 */
package app.util;

import com.google.gson.Gson;

public class GsonUtil {

    public static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
