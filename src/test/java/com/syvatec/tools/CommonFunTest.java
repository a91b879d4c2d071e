/*
 * Pins the contract of the CommonFun helpers under Robolectric, with each expected value being
 * behavior a change to CommonFun must keep. Reflection tests use a small Item class with one field
 * per convertible type. Date tests compare against exact millisecond timestamps built by the date
 * helper. The device checks drive Robolectric shadows for the GPS provider, storage stats and
 * toasts.
 */
package com.syvatec.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonFunTest {
    /**
     * Has one field of each kind writeObjAttrValue is tried on: int, double, String, Date, and a
     * plain Object it cannot fill from text.
     */
    static class Item {
        int count = 1;
        double price = 1.0;
        String name;
        Date when = new Date(0);
        Object other = new Object();

        Item(String name) {
            this.name = name;
        }
    }

    /**
     * Parses with milliseconds so that parser results can be compared down to the millisecond.
     */
    private static Date date(String text) {
        return CommonFun.parseDate(text, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    @Test
    public void numbersAndRegionCodes() {
        // Only an optional leading minus, digits and an inner decimal part count as a number; a
        // plus sign, a bare leading or trailing point and null are rejected.
        assertTrue(CommonFun.checkStrIsNumber("-12.5") && CommonFun.checkStrIsNumber("7"));
        assertFalse(CommonFun.checkStrIsNumber("+1") || CommonFun.checkStrIsNumber(".5")
                || CommonFun.checkStrIsNumber("1.") || CommonFun.checkStrIsNumber(null));
        // Six-digit codes are graded by their trailing zeros: 320000 ends in four and is a
        // province, 320100 in two and is a city, and 320102 in none and is a county; a shorter
        // code or null gives null.
        assertEquals(CommonFun.XZQDJ.Province, CommonFun.checkXZQDM("320000"));
        assertEquals(CommonFun.XZQDJ.City, CommonFun.checkXZQDM("320100"));
        assertEquals(CommonFun.XZQDJ.County, CommonFun.checkXZQDM("320102"));
        assertNull(CommonFun.checkXZQDM("3201"));
        assertNull(CommonFun.checkXZQDM(null));
    }

    @Test
    public void fieldsByReflection() throws Exception {
        Item item = new Item("a");
        assertEquals("a", CommonFun.getAttrFromObj(item, "name", Item.class));
        // An unknown field name yields null rather than an exception.
        assertNull(CommonFun.getAttrFromObj(item, "missing", Item.class));

        // Values are converted to the field's type: "5" becomes int 5, "2.5" a double, Integer 7
        // the string "7", and a date-only string midnight of that day.
        CommonFun.writeObjAttrValue(item, "count", "5", Item.class);
        CommonFun.writeObjAttrValue(item, "price", "2.5", Item.class);
        CommonFun.writeObjAttrValue(item, "name", 7, Item.class);
        CommonFun.writeObjAttrValue(item, "when", "2020-01-02", Item.class);
        Object other = item.other;
        // A field whose type cannot be built from text keeps its old value, as the same-instance
        // check shows.
        CommonFun.writeObjAttrValue(item, "other", "x", Item.class);
        assertEquals(5, item.count);
        assertEquals(2.5, item.price, 0);
        assertEquals("7", item.name);
        assertEquals(date("2020-01-02 00:00:00.000"), item.when);
        assertSame(other, item.other);

        List<Item> items = Arrays.asList(new Item("a"), new Item("b"), new Item("a"));
        // Returns the matching items, so two of the three carry name a, and an unknown field
        // matches none.
        assertEquals(2, CommonFun.containsByField(items, "name", "a", Item.class).size());
        assertTrue(CommonFun.containsByField(items, "missing", "a", Item.class).isEmpty());
    }

    @Test
    public void datesFromTextNumbersAndBack() {
        // Dash and slash separators, the compact fourteen-digit form and three-digit milliseconds
        // are accepted; a fourth fraction digit drops the fraction entirely, and a year-month
        // string gives null.
        assertEquals(date("2020-01-02 00:00:00.000"), CommonFun.parseDate("2020-01-02"));
        assertEquals(date("2020-01-02 03:04:05.000"), CommonFun.parseDate("2020/01/02 03:04:05"));
        assertEquals(date("2020-01-02 03:04:05.000"), CommonFun.parseDate("20200102030405"));
        assertEquals(date("2020-01-02 03:04:05.678"), CommonFun.parseDate("2020-01-02 03:04:05.678"));
        assertEquals(date("2020-01-02 03:04:05.000"), CommonFun.parseDate("2020-01-02 03:04:05.6789"));
        assertNull(CommonFun.parseDate("2020-01"));
        assertNull(CommonFun.parseDate("bad", "yyyy-MM-dd"));
        // Small numbers are read as epoch seconds and large ones as milliseconds, so 1600000000
        // and 1600000000000 give the same instant, for long and int arguments alike.
        assertEquals(new Date(1600000000000L), CommonFun.parseDate(1600000000L));
        assertEquals(new Date(1600000000000L), CommonFun.parseDate(1600000000000L));
        assertEquals(new Date(1600000000000L), CommonFun.parseDate(1600000000));

        Date date = date("2020-01-02 03:04:05.000");
        // The default pattern is yyyy-MM-dd, and a null date gives an empty string.
        assertEquals("2020-01-02", CommonFun.parseDateToString(date));
        assertEquals("03:04", CommonFun.parseDateToString(date, "HH:mm"));
        assertEquals("", CommonFun.parseDateToString(null));
    }

    @Test
    public void textAndNumbers() {
        // The name is whatever follows the last slash: empty after a trailing slash, and null when
        // there is no slash at all.
        assertEquals("b.txt", CommonFun.getFileNameWithSuffix("a/b.txt"));
        assertEquals("", CommonFun.getFileNameWithSuffix("a/"));
        assertNull(CommonFun.getFileNameWithSuffix("b.txt"));
        // Cuts to at most the given length, and a string of exactly that length comes back whole.
        assertEquals("abcd", CommonFun.subStringWithSpecificLength("abcdef", 4));
        assertEquals("abcd", CommonFun.subStringWithSpecificLength("abcd", 4));
        // Rounds away from zero at two decimals, so 1.231 becomes 1.24 and -1.231 becomes -1.24,
        // while values with fewer decimals stay as they are.
        assertEquals(0.1, CommonFun.formatDouble2(0.1), 0);
        assertEquals(1.1, CommonFun.formatDouble2(1.1), 0);
        assertEquals(1.24, CommonFun.formatDouble2(1.231), 0);
        assertEquals(-1.24, CommonFun.formatDouble2(-1.231), 0);
    }

    @Test
    public void readsFileBytes() throws Exception {
        File file = File.createTempFile("common", ".bin");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, CommonFun.readFile(file));
        // A missing file gives null, and closeQuietly accepts null without failing.
        assertNull(CommonFun.readFile(new File(file.getPath() + ".missing")));
        CommonFun.closeQuietly(null);
    }

    @Test
    public void deviceState() {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // isOPenGPS follows the enabled state of the GPS provider alone.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(CommonFun.isOPenGPS(RuntimeEnvironment.getApplication()));
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(CommonFun.isOPenGPS(RuntimeEnvironment.getApplication()));

        // 393216 free blocks of 4096 bytes are 1.5 GB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 393216, 393216);
        assertEquals("1.5", CommonFun.getSDBlockSpace());
    }

    @Test
    public void toastsAlsoFromAnotherThread() throws Exception {
        CommonFun.showToastMessage(RuntimeEnvironment.getApplication(), "one");
        assertEquals("one", ShadowToast.getTextOfLatestToast());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The call comes from a worker thread and must post the toast to the UI thread, so the
        // main looper is idled after join before the toast is read.
        Thread thread = new Thread(() -> CommonFun.showToastMessageOnUiTread(activity, "two"));
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("two", ShadowToast.getTextOfLatestToast());
    }
}
