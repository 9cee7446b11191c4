/*
 * Holds one string list per poster type and points activePosters at the list for the type last
 * passed to setPosterType. It starts on the websocket list; a type with no case leaves it
 * unchanged.
 */
package app.task;

import java.util.ArrayList;

public class PosterRegistry {

    public static ArrayList<String> websocketPosters = new ArrayList<>();
    public static ArrayList<String> httpPosters = new ArrayList<>();

    public static ArrayList<String> activePosters = websocketPosters;

    public static String prefixTag = "";
    public static String suffixTag = "";

    static {
        httpPosters.add("");
        httpPosters.add("");
    }


    public static void setPosterType(PosterFactory.PosterType type) {
        switch (type) {
            case HTTP_POSTER:
                activePosters = httpPosters;
                break;
            case WEBSOCKET_POSTER:
                activePosters = websocketPosters;
                break;
            default:
                break;
        }
    }
}
