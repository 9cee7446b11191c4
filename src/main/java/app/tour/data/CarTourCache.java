/*
 * Stores and reads the car tour JSON as one preference string, returning an empty string when none
 * is saved.
 */
package app.tour.data;

import app.util.PreferenceUtil2;

public class CarTourCache {
    public static synchronized void saveCache(String content) {
        PreferenceUtil2.commitString("peference_car_tour_cache", content);
    }

    public static synchronized String loadCache() {
        return PreferenceUtil2.getString("peference_car_tour_cache", "");
    }
}
