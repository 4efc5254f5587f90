// Stand-in for the AMap location SDK (com.amap.api.location), which needs the device's radios and
// AMap's servers: gets each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
