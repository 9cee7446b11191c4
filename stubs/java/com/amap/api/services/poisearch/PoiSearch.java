// Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiSearch). searchPOIAsyn answers on
// the main thread, with code 1000, the page asked for of the places in setting stubs.poi.results whose
// name contains the query keyword (see StubPlaces); without the setting the page is empty. With a search
// bound, only places within its radius count, each with its distance from the centre.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : StubPlaces.find(query.query)) {
            if (bound != null) {
                float[] meters = new float[1];
                Location.distanceBetween(bound.center.getLatitude(), bound.center.getLongitude(),
                        item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), meters);
                if (meters[0] > bound.radiusInMeters) {
                    continue;
                }
                item.setDistance((int) meters[0]);
            }
            found.add(item);
        }
        int pageSize = Math.max(query.pageSize, 1);
        int first = (Math.max(query.pageNum, 1) - 1) * pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = first; i < found.size() && i < first + pageSize; i++) {
            page.add(found.get(i));
        }
        final PoiResult result = new PoiResult(query, page, (found.size() + pageSize - 1) / pageSize);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 1000);
                }
            }
        });
    }
}
