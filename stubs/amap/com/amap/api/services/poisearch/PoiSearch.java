// Stand-in for the AMap search SDK (com.amap.api.services), which asks AMap's servers: searches the
// points of interest in the stand-in's data (PoiData) by city, type codes, keyword and bound, sorts
// them by distance when asked, and answers one page on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored in this stub; the real SDK needs it to reach AMap's servers.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // Every search reports CODE_AMAP_SUCCESS, even with no match; the real SDK reports network
        // and key failures with other codes.
        handler.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(search(), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private PoiResult search() {
        List<PoiItem> found = new ArrayList<>();
        for (PoiItem item : PoiData.all()) {
            if (!query.city.isEmpty() && !query.city.equals(item.getCityCode())) continue;
            if (!ofTypes(item.getTypeCode())) continue;
            if (!query.keyword.isEmpty() && !item.getTitle().contains(query.keyword) && !item.getSnippet().contains(query.keyword)) continue;
            if (bound != null && PoiData.distance(bound.center, item.getLatLonPoint()) > bound.radius) continue;
            found.add(item);
        }
        if (query.distanceSort && query.location != null) {
            found.sort(Comparator.comparingDouble(item -> PoiData.distance(query.location, item.getLatLonPoint())));
        }
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            page.add(found.get(i));
        }
        return new PoiResult(page);
    }

    /** A code ending in 00 names its whole class: 050000 takes every 05xxxx, 120300 every 1203xx. */
    private boolean ofTypes(String typeCode) {
        if (query.types.isEmpty()) return true;
        for (String type : query.types.split("\\|")) {
            String prefix = type;
            while (prefix.endsWith("00")) prefix = prefix.substring(0, prefix.length() - 2);
            if (!prefix.isEmpty() && typeCode.startsWith(prefix)) return true;
        }
        return false;
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean distanceSort;
        private LatLonPoint location;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.types = types == null ? "" : types;
            this.city = city == null ? "" : city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public LatLonPoint getLocation() {
            return location;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /** A circle around the point; the radius is in metres. */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        /**
         * This stub never calls onPoiItemSearched, since it has no search by id, which is what the
         * real SDK answers through it.
         */
        void onPoiItemSearched(PoiItem item, int code);
    }
}
