// Stand-in for the Tencent location SDK's manager, which gives no fix on the JVM: it takes fixes
// from Android's LocationManager (GPS provider) and hands each to the listener. Only the members
// LocationTencent calls.
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    /** Returned without the location permission, which the GPS provider needs. */
    static final int ERROR_NO_BASIC_CONDITIONS = 1;

    private static TencentLocationManager sInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Map<TencentLocationListener, LocationListener> mListeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** One manager for the application (a new application, as in each test, gets a new one). */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new TencentLocationManager(app);
        }
        return sInstance;
    }

    /** Fixes come as the platform gives them (WGS84), whatever the type. */
    public void setCoordinateType(int type) {
    }

    /** Registers the listener once (a second call replaces the first); 0 on success. */
    public int requestLocationUpdates(TencentLocationRequest request,
                                      TencentLocationListener listener, Looper looper) {
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return ERROR_NO_BASIC_CONDITIONS;
        }
        removeUpdates(listener);
        boolean withDirection = request.mAllowDirection;
        // Every fix goes to the listener with ERROR_OK and an empty reason, and onStatusUpdate is
        // never called, unlike the Tencent SDK, which also reports failed fixes through this
        // callback with a nonzero error and calls onStatusUpdate when GPS, Wi-Fi or cell status
        // changes.
        LocationListener platformListener = location -> listener.onLocationChanged(
                new TencentLocation(location, withDirection), TencentLocation.ERROR_OK, "");
        mListeners.put(listener, platformListener);
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.mInterval, 0, platformListener, looper);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener platformListener = mListeners.remove(listener);
        if (platformListener != null) {
            mLocationManager.removeUpdates(platformListener);
        }
    }
}
