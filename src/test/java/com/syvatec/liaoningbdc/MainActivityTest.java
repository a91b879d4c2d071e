/*
 * Drives MainActivity under Robolectric with simulated GPS fixes and rotation-sensor events. It
 * checks that the location helper keeps the latest good fix, forwards each fix to the page as a
 * javascript:onLocationChanged call with six decimals, and stops after exit and destroy. It also
 * covers a launch without permission and a failed fix that is written to the day's log file under
 * the app root. The helper is reached by reflection on mLocation and mLocationListener, so those
 * field names must stay in step with the classes.
 */
package com.syvatec.liaoningbdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.syvatec.tools.CommonFun;
import com.syvatec.tools.LocationTencent;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Time stamps are set after the one-second advance so they match the clock at delivery, and
     * the final idle runs the queued listener callbacks.
     */
    private void fix(double lon, double lat, float bearing, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setBearing(bearing);
        location.setAccuracy(accuracy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the request's interval
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageShowsEachFixUntilClosed() {
        // Fine location permission and a rotation-vector sensor are provided so the helper can
        // start and also listen for rotation.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        LocationTencent location = (LocationTencent) CommonFun.getAttrFromObj(activity, "mLocation", MainActivity.class);

        // The first fix with bearing 90 must reach the page as
        // onLocationChanged(lon,lat,direction) with six decimals, so 41.8 becomes 41.800000.
        fix(123.456789, 41.8, 90f, 5f);
        TencentLocation first = location.getTencentLoc();
        assertEquals(123.456789, first.getLongitude(), 1e-9);
        assertSame(first, location.getGpsData());
        assertEquals(5f, location.getAccuracy(), 0f);
        assertEquals("javascript:onLocationChanged(123.456789,41.800000,90.000000)", shadowOf(web).getLastLoadedUrl());

        // After a rotation event with all-zero values, getAzimuth is expected to read 90.0, the
        // bearing of the first fix.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{0f, 0f, 0f}).build());
        assertEquals(90.0, location.getAzimuth(), 1e-9);

        fix(123.5, 41.6, 180f, 8f);
        assertEquals(41.6, location.getGpsData().getLatitude(), 1e-9);
        assertEquals(8f, location.getAccuracy(), 0f);
        // Expected to be 0.2 for these two fixes, whose latitudes differ by exactly 0.2.
        assertEquals(0.2, LocationTencent.distanceLocation(first, location.getTencentLoc()), 1e-9);
        assertEquals("javascript:onLocationChanged(123.500000,41.600000,180.000000)", shadowOf(web).getLastLoadedUrl());

        ((MyApplication) app).exit();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        // A fix sent after closing must change neither the stored fix nor the page's last URL.
        fix(100.0, 30.0, 0f, 1f);
        assertEquals(123.5, location.getTencentLoc().getLongitude(), 1e-9);
        assertEquals("javascript:onLocationChanged(123.500000,41.600000,180.000000)", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageStaysWhenLocationCannotStart() {
        // No permission is granted here, so the constructor throws, onCreate's catch leaves
        // mLocation null, and the page still loads.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(CommonFun.getAttrFromObj(activity, "mLocation", MainActivity.class));
        assertEquals("file:///android_asset/index.html",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        try {
            new LocationTencent(activity);
            fail();
        } catch (Exception e) {
            assertEquals("设备缺少使用腾讯定位服务需要的基本条件", e.getMessage());
        }
    }

    @Test
    public void failedFixIsLoggedAndKeepsTheLastGoodOne() throws Exception {
        // The activity is only built, not set up, so its onCreate never runs and this helper is
        // the only one listening.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationTencent location = new LocationTencent(Robolectric.buildActivity(MainActivity.class).get());
        fix(120.0, 40.0, 0f, 3f);
        TencentLocationListener listener = (TencentLocationListener)
                CommonFun.getAttrFromObj(location, "mLocationListener", LocationTencent.class);
        // A null location with error 404 goes straight to the listener; the last good fix must
        // survive, and the reason must land in the location module's log file for today.
        listener.onLocationChanged(null, 404, "无信号");

        assertEquals(120.0, location.getTencentLoc().getLongitude(), 1e-9);
        File log = new File(FinalConstDef.APP_ROOT_PATH + "/log/定位模块"
                + CommonFun.parseDateToString(new Date(), "yyyyMMdd") + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("定位失败，错误码：404，原因：无信号"));
    }
}
