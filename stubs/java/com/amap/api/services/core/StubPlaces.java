// Not part of the AMap SDK: the place list that the POI search and input-tip stand-ins answer from.
// Setting stubs.poi.results holds entries "name|latitude|longitude[|address]" separated by ';'. A
// search finds the entries whose name contains its keyword; without the setting it finds nothing.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class StubPlaces {
    private StubPlaces() {
    }

    public static List<PoiItem> find(String keyword) {
        List<PoiItem> found = new ArrayList<>();
        String setting = System.getProperty("stubs.poi.results", "");
        String[] entries = setting.split(";");
        for (int i = 0; i < entries.length; i++) {
            String[] fields = entries[i].split("\\|");
            if (fields.length < 3 || keyword == null || !fields[0].contains(keyword)) {
                continue;
            }
            LatLonPoint point = new LatLonPoint(Double.parseDouble(fields[1].trim()),
                    Double.parseDouble(fields[2].trim()));
            found.add(new PoiItem("stub" + i, point, fields[0], fields.length > 3 ? fields[3] : ""));
        }
        return found;
    }
}
