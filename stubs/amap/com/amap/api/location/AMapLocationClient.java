// Stand-in for the AMap location SDK (com.amap.api.location), which needs the device's radios and
// AMap's servers: the position is the device's own last known one (what the system's location
// settings give), and the place name and city come from the nearest point of interest in the
// search stand-in's data. Each start gives one fix, on the main thread.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

public class AMapLocationClient {
    // AMap's codes for a missing location permission and for no position to be had
    private static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    private static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        // One fix per start, whatever the option says; AMap keeps sending fixes at the set
        // interval unless once-only location is chosen.
        handler.post(() -> {
            if (started && listener != null) {
                AMapLocation location = locate();
                listener.onLocationChanged(location);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    /** Done with the client: it gives no more fixes. */
    public void onDestroy() {
        stopLocation();
    }

    private AMapLocation locate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return failure(ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only the system's last known fixes are read, so no new position is measured, and the
        // newer of GPS and network wins.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best == null) {
            return failure(ERROR_CODE_FAILURE_LOCATION, "no position");
        }
        AMapLocation location = new AMapLocation(best);
        if (option.isNeedAddress()) {
            PoiItem nearest = PoiData.nearest(best.getLatitude(), best.getLongitude());
            if (nearest != null) {
                location.setPoiName(nearest.getTitle());
                location.setCityCode(nearest.getCityCode());
            }
        }
        return location;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        return location;
    }
}
