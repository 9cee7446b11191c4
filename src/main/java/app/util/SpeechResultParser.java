package app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听写结果解析: {"ws":[{"cw":[{"w":"今天"}]},{"cw":[{"w":"天气"}]}]} gives "今天天气".
 */
public class SpeechResultParser {

    /**
     * Joins the first candidate word of every segment; text that isn't such JSON gives what was
     * read before the error.
     */
    public static String parseSpeechResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
