// Stand-in for the AMap search SDK (com.amap.api.services), which asks AMap's servers: its codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    /**
     * Only the success code exists here; AMap's class defines many error codes.
     */
    public static final int CODE_AMAP_SUCCESS = 1000;
}
