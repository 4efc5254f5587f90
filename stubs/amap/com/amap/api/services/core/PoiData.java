// Stand-in for AMap's servers behind the search and location SDKs: the points of interest they
// know, read once from pois.json beside this file.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PoiData {
    private static List<PoiItem> all;

    private PoiData() {
    }

    public static synchronized List<PoiItem> all() {
        if (all == null) {
            List<PoiItem> items = new ArrayList<>();
            try (InputStream in = PoiData.class.getResourceAsStream("pois.json")) {
                JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    PoiItem item = new PoiItem(o.getString("id"), new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")),
                            o.getString("title"), o.getString("snippet"));
                    item.setCityCode(o.getString("cityCode"));
                    item.setTypeCode(o.getString("typeCode"));
                    items.add(item);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read pois.json", e);
            }
            all = Collections.unmodifiableList(items);
        }
        return all;
    }

    /** Metres between two points on the earth. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The point of interest nearest to the position, or null when none is known. */
    public static PoiItem nearest(double latitude, double longitude) {
        LatLonPoint here = new LatLonPoint(latitude, longitude);
        PoiItem best = null;
        for (PoiItem item : all()) {
            if (best == null || distance(here, item.getLatLonPoint()) < distance(here, best.getLatLonPoint())) {
                best = item;
            }
        }
        return best;
    }
}
