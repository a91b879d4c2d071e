// Stand-in for the Tencent location SDK's request. Only the members LocationTencent calls.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    /** The only level this stand-in gives: coordinates, no address. */
    public static final int REQUEST_LEVEL_GEO = 0;

    boolean mAllowDirection = false;
    long mInterval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** Fixes always come from the GPS provider, whatever the flag. */
    public void setAllowGPS(boolean allowGPS) {
    }

    public void setAllowDirection(boolean allowDirection) {
        mAllowDirection = allowDirection;
    }

    /** Only REQUEST_LEVEL_GEO is given, whatever the level. */
    public void setRequestLevel(int level) {
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }
}
