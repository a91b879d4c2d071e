// Stand-in for the Tencent location SDK, which gives no fix on the JVM: a fix taken from
// Android's LocationManager. Only the members LocationTencent calls.
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final Location mLocation;
    private final boolean mWithDirection;

    TencentLocation(Location location, boolean withDirection) {
        mLocation = location;
        mWithDirection = withDirection;
    }

    public double getLongitude() {
        return mLocation.getLongitude();
    }

    public double getLatitude() {
        return mLocation.getLatitude();
    }

    /** The bearing in degrees, or 0 when the request did not ask for direction. */
    public double getDirection() {
        return mWithDirection ? mLocation.getBearing() : 0;
    }

    public float getAccuracy() {
        return mLocation.getAccuracy();
    }
}
