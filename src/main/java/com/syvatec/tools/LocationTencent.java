/*
 * Tracks the device position through the Tencent location SDK and keeps the latest successful fix,
 * its accuracy and a heading for callers to poll. The constructor sets up the location manager,
 * requests updates every 1000 ms on the main looper, checks the returned codes and only then
 * registers one sensor listener. Each successful fix replaces the stored location and, once a
 * WebView is set, is pushed into the page as a JavaScript call. Sensor events copy the latest
 * fix's direction into the azimuth. closeLocation undoes both registrations.
 */
package com.syvatec.tools;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class LocationTencent {

    private final String TAG = LocationTencent.class.getName();

    private float mAccuracy = 0;  //精度半径,单位米
    private double mAzimuth = 0f; //方位角,单位度
    private TencentLocation mTencentLoc = null;

    // 位置变更回调函数
    private TencentLocationListener mLocationListener = new TencentLocationListener() {

        //在定位请求回调函数中更新当前位置
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            // A failed update leaves the previous fix and accuracy in place; only ERROR_OK with a
            // non-null location replaces them.
            if(tencentLocation != null && error == TencentLocation.ERROR_OK) {
                mTencentLoc = tencentLocation;
                mAccuracy = tencentLocation.getAccuracy();
                String msg = String.format("onLocationChanged: 【经度：%f】【纬度：%f】【方位角：%f】",
                        tencentLocation.getLongitude(), tencentLocation.getLatitude(), tencentLocation.getDirection());
                Log.i(TAG, msg);
                if(null == mWebView) {
                    return;
                }
                // Calls the page's onLocationChanged(longitude, latitude, direction); %f prints
                // six decimals, so 123.4 becomes 123.400000.
                String script = String.format("javascript:onLocationChanged(%f,%f,%f)",
                        tencentLocation.getLongitude(), tencentLocation.getLatitude(), tencentLocation.getDirection());
                mWebView.loadUrl(script);
            } else {
                String errMsg = String.format("定位失败，错误码：%d，原因：%s", error, reason);
                Log.e(TAG, "onLocationChanged: ", new Exception(errMsg));
                if(null != mLog) {
                    mLog.print(errMsg);
                }
            }
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {
        }
    };

    private TencentLocationManager mLocationManager = null;
    private TencentLocationRequest mLocationRequest = null;

    private SensorManager mSensorManager;
    private Sensor mSensorOrientation;

    private LogWriter mLog = null;

    public LocationTencent(final Activity activity) throws Exception {
        try {
            // LogWriter.getInstance catches its own failures and returns null, so mLog can stay
            // null; every use of mLog checks for that.
            mLog = LogWriter.getInstance("定位模块");
        } catch (Exception e) {
            Log.e(TAG, "LocationTencent: ", e);
        }

        mLocationManager = TencentLocationManager.getInstance(activity.getApplicationContext());
        // Field initializers run before the constructor body, so m_reqGeoType, declared further
        // down, already holds 0 here.
        mLocationManager.setCoordinateType(m_reqGeoType); //设置坐标系
        mLocationRequest = TencentLocationRequest.create();
        mLocationRequest.setAllowGPS(true); // 是否允许开启 GPS
        mLocationRequest.setAllowDirection(true); // 是否需要方向信息
        mLocationRequest.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_GEO); // 设置定位等级

        //定义定位请求的间隔
        mLocationRequest.setInterval(1000);

        // Both calls pass the same request, listener and main looper, so callbacks run on the UI
        // thread; the second call's code is checked first.
        int error = mLocationManager.requestLocationUpdates(mLocationRequest, mLocationListener, Looper.getMainLooper());
        int error1 = mLocationManager.requestLocationUpdates(mLocationRequest, mLocationListener, Looper.getMainLooper());
        //返回码检查
        String errMsg = "";
        switch (error1) {
            case 1: // 设备缺少使用腾讯定位服务需要的基本条件
                errMsg = "设备缺少使用腾讯定位服务需要的基本条件";
                break;
            case 2: // manifest 中配置的 key 不正确
                errMsg = "manifest 中配置的 key 不正确";
                break;
            case 3: // 自动加载libtencentloc.so失败
                errMsg = "自动加载libtencentloc.so失败";
                break;
            case 4:
                errMsg = "ClassLoader获取或加载失败";
                break;
            case 5:
                errMsg = "加载类失败";
                break;
            default:
                errMsg = "";
                break;
        }
        // Codes 1 to 5 get the mapped text and other nonzero codes an empty message; throwing here
        // skips the sensor setup below, so no sensor listener is registered.
        if(error1 != 0) {
            throw new Exception(errMsg);
        }
        if(error != 0) {
            throw new Exception("");
        }
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mSensorOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        startSensor();
    }

    public TencentLocation getTencentLoc() {
        return mTencentLoc;
    }

    /**
     * Returns the larger of the absolute longitude and latitude differences in degrees, not
     * metres: for (120.5, 40.1) and (120.2, 40.5) the differences are 0.3 and 0.4, so 0.4 is
     * returned. Both arguments must be non-null.
     */
    public static double distanceLocation(TencentLocation loc1, TencentLocation loc2) {
        double lon = Math.abs(loc1.getLongitude() - loc2.getLongitude());
        double lat = Math.abs(loc1.getLatitude() - loc2.getLatitude());
        return lon > lat ? lon : lat;
    }

    /**
     * Reset by startSensor and set by the first rotation-vector event; while true,
     * orientation-sensor events are ignored.
     */
    private boolean mSupportNew = false;
    private void startSensor() {
        mSupportNew = false;
        if(null == mSensorManager) {
            return;
        }

        // All registrations share one listener, whose switch acts only on rotation-vector and
        // orientation types, so accelerometer and magnetic field events change nothing.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(mSensorEventListener, mSensorOrientation,SensorManager.SENSOR_DELAY_GAME);
    }

    private double mPreviousAzimuth = 0.0;

    private SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events before the first successful fix are dropped, so mAzimuth stays 0 until a
            // location has arrived.
            if(null == mTencentLoc) {
                return;
            }

            switch (event.sensor.getType()) {
                case Sensor.TYPE_ROTATION_VECTOR:
                case Sensor.TYPE_GAME_ROTATION_VECTOR:
                    mSupportNew = true;
                    // The heading comes from the latest fix's direction, not from event.values, so
                    // it changes only when a new fix arrives.
                    mAzimuth = mTencentLoc.getDirection();
                    break;
                case Sensor.TYPE_ORIENTATION:
                    // 支持旋转矢量传感器时忽略方向传感器
                    if(mSupportNew) {
                        break;
                    }
                    mAzimuth = mTencentLoc.getDirection();
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Stops location updates and unregisters the sensor listeners.
     */
    public void closeLocation() {
        // Removal needs the same listener instance that was registered; unregisterListener with
        // only the listener detaches it from every sensor.
        mLocationManager.removeUpdates(mLocationListener);
        if(null != mSensorManager) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    private int m_reqGeoType = 0;
    private TencentLocation mTencentLocation = null;
    public boolean bIsInit = false;

    public float getAccuracy() {
        return mAccuracy;
    }
    public double getAzimuth() {
        return mAzimuth;
    }

    public TencentLocation getGpsData() {
        return mTencentLoc;
    }

    private WebView mWebView = null;
    /**
     * Can be set after construction; the location callback reads it on each fix and skips the
     * JavaScript push while it is null.
     */
    public void setWebView(WebView webView) {
        mWebView = webView;
    }
}
