/*
 * Static Android helpers that check numeric strings and region-code levels, read and write private
 * fields by reflection, parse and format dates, read whole files, query GPS, the Wi-Fi MAC address
 * and free external storage, and show toasts. writeObjAttrValue reads the field's current value
 * through getAttrFromObj to choose a conversion, then stores it through writeAttrValue; its Date
 * branch goes through parseDate(Object), which builds a SimpleDateFormat pattern and hands off to
 * parseDate(String, String). readFile releases its file through closeQuietly.
 * showToastMessageOnUiTread writes the shared static mContext and mStr fields on every call.
 */
package com.syvatec.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonFun
{
	private final static String TAG = "CommonFun";

	/**
	 * 判断是否为数字
	 * @param value
	 * @return
	 */
	public static boolean checkStrIsNumber(String value)
	{
		if (value == null) return false;
		// Optional minus, digits, then an optional fraction: "-3.5" matches, while "3.", ".5" and
		// "+1" do not.
		Pattern pattern = Pattern.compile("^-?\\d+(\\.\\d+)?$"); //匹配的模式
		Matcher matcher = pattern.matcher(value);
		if( matcher.matches())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static enum XZQDJ
	{
		City,
		County,
		Province
	}
	
	/**
	 * 检查输入的行政区代码级别
	 * @param XZQDM
	 * @return
	 */
	public static XZQDJ checkXZQDM(String XZQDM)
	{
		// Any length other than six gives null; a null code throws inside the try, is swallowed,
		// and also gives null.
		XZQDJ result = null;
		try
		{
			if( XZQDM.length() == 6)
			{
				// Province is tested first because a "0000" ending also ends in "00": "110000" is
				// Province, "110100" City and "110101" County.
				if( XZQDM.substring(2, 6).equals("0000"))
				{
					result = XZQDJ.Province;
				}
				else if( XZQDM.substring(4, 6).equals("00"))
				{
					result = XZQDJ.City;
				}
				else
				{
					result = XZQDJ.County;
				}
			}
		}
		catch (Exception e) {}
		return result;
	}

	/**
	 * 输出对象属性
	 * @param <T>
	 * @param obj
	 * @param name
	 * @param cls
	 * @return
	 */
	public static <T> Object getAttrFromObj( final T obj, final String name, final Class<T> cls)
	{
		
		Object result = null;
		try
		{
			// getDeclaredField sees only fields declared on cls itself, not inherited ones; a
			// failure is logged and null returned, so null can mean a missing field or a null
			// value.
			java.lang.reflect.Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			result = field.get(obj);
		}
		catch (Exception ex)
		{
			Log.e(TAG, "getAttrFromObj: ", ex);
		}
		return result;
	}

	/**
	 * 修改对象属性
	 * @param obj
	 * @param fieldName
	 * @param fieldValue
	 * @param cls
	 * @param <T>
	 * @return
	 * @throws Exception
	 */
	public static <T> T writeObjAttrValue(T obj, String fieldName, Object fieldValue, Class<T> cls) throws Exception{

		// The conversion follows the runtime type of the current value: a String field given 5
		// stores "5". A null current value or any other type leaves obj unchanged, and unparsable
		// numbers throw to the caller.
		Object currentValue = getAttrFromObj(obj,fieldName,cls);
		if(currentValue!=null){
			if(currentValue instanceof Integer){
				int fV = Integer.parseInt(fieldValue.toString());
				return writeAttrValue(obj,fieldName,fV,cls);

			}else if(currentValue instanceof Double){
				double fV = Double.valueOf(fieldValue.toString());
				return writeAttrValue(obj,fieldName,fV,cls);
			}else if (currentValue instanceof String){
				String fV = fieldValue.toString();
				return writeAttrValue(obj,fieldName,fV,cls);
			}
			else if (currentValue instanceof Date){
				String fV = fieldValue.toString();
				Date dateV = parseDate(fV);
				return writeAttrValue(obj,fieldName,dateV,cls);
			}
			else if (currentValue instanceof byte[]){
				return writeAttrValue(obj,fieldName,fieldValue,cls);
			}
		}
		return obj;
	}
	
	/**
	 * 修改对象属性
	 * @param obj
	 * @param fieldName
	 * @param fieldValue
	 * @param cls
	 * @return
	 * @throws Exception
	 */
	public static <T> T writeAttrValue( final T obj, final String fieldName, final Object fieldValue, final Class<T> cls) throws Exception
	{
		// Missing fields, access errors and values of the wrong type all propagate as exceptions.
		java.lang.reflect.Field field = cls.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(obj, fieldValue);
		return obj;
	}

	/**
	 * 在指定数据list集合中，获取指定field的值等于fieldValue的所有数据对象
	 * @param <T>
	 * @param list 要搜索的数组
	 * @param fieldName 字段名称
	 * @param fieldValue 字段值
	 * @param cls 数组类型
	 * @return
	 */
	public static <T> List<T> containsByField( final List<T> list, final String fieldName, final Object fieldValue, final Class<T> cls)
	{
		List<T> arrayList = new ArrayList<>();
		try {
			java.lang.reflect.Field field = cls.getDeclaredField(fieldName);
			field.setAccessible(true);
			for (T tmp : list)
			{
				// fieldValue must be non-null; elements whose field is null never match. An empty
				// list or a missing field gives an empty result.
				if (fieldValue.equals(field.get(tmp)))
				{
					arrayList.add(tmp);
				}
			}
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "containsByField: ", e);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return arrayList;
	}

	/**
	 * 获取路径中的文件名(含后缀)，没有"/"时返回null
	 * @param path
	 * @return
	 */
	public static String getFileNameWithSuffix(String path)
	{
		// "/sdcard/a.txt" gives "a.txt", a trailing slash gives "", and a path without a slash
		// gives null.
		int index = path.lastIndexOf("/");
		String fileName;
		if (index != -1)
			fileName = path.substring(index + 1);
		else
			fileName = null;
		return fileName;
	}

	/**
	 * 输出并转换日期类型
	 * @param value
	 * @return
	 */
	public static Date parseDate(Object value)
	{
		if (value == null) return null;
		if( value instanceof Date)
		{
			return (Date) value;
		}
		else if( value instanceof java.sql.Date)
		{
			return (Date) value;
		}
		else if( value instanceof java.lang.String)
		{
			String datetext = (String) value;
			// The pattern mirrors the separator at index 4, so the text needs at least five
			// characters. Text shaped "dddd-dd-dd dd:dd:dd" builds "yyyy-MM-dd" (10), adds a space
			// (11), sees ':' at index 13, appends "HH:mm:ss" and parses at length 19.
			StringBuilder builder = new StringBuilder("yyyy");
			if (datetext.charAt(4) == '-')
				builder.append("-MM-dd");
			else if (datetext.charAt(4) == '/')
				builder.append("/MM/dd");
			else if (datetext.charAt(4) == '_')
				builder.append("_MM_dd");
			else
				builder.append("MMdd");

			if( datetext.length() < builder.length())
				return null;
			else if ( datetext.length() == builder.length())
				return parseDate(datetext, builder.toString());

			if (datetext.charAt(builder.length()) == ' ')
				builder.append(' ');
			if (datetext.charAt(builder.length() + 2) == ':')
				builder.append("HH:mm:ss");
			else if (datetext.charAt(builder.length() + 2) == '/')
				builder.append("HH/mm/ss");
			else
				builder.append("HHmmss");

			if( datetext.length() < builder.length())
				return null;
			else if ( datetext.length() == builder.length())
				return parseDate(datetext, builder.toString());

			// Milliseconds are kept only for exactly ".ddd" or "ddd" after the seconds; any other
			// trailing text is cut off before parsing.
			if (datetext.charAt(builder.length()) == '.' && datetext.length() == builder.length() + 4)
				builder.append(".SSS");
			else if(datetext.length() == builder.length() + 3)
				builder.append("SSS");
			else
				datetext = datetext.substring(0, builder.length());

			return parseDate(datetext, builder.toString());

		}
		else if( value instanceof Long)
		{
			long longDate = (Long) value;
			// Values below 10000000000 are taken as seconds, larger ones as milliseconds.
			if(longDate < 10000000000l)
				return new Date(longDate*1000);
			else
				return new Date( longDate);
		}else if( value instanceof Integer){
			int intDate = (Integer) value;
            // The int is widened before multiplying by 1000 so the product cannot overflow int;
            // Integer input is always taken as seconds.
            long longDate = intDate;
            longDate *= 1000;
            return new Date(longDate);
		}
		return null;
	}

	/**
	 * 输出并转换字符串类型日期为Date类型对象
	 * @param datetext
	 * @param parseStr
	 * @return
	 */
	public static Date parseDate( String datetext,String parseStr)
	{
	    Date getDate = null;

        if( datetext == null) return null;
        try
        {
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
            // any parse failure yields null.
            SimpleDateFormat formatter = new SimpleDateFormat( parseStr );
            getDate = formatter.parse(datetext);
        }
        catch (Exception ex) { getDate = null; }
        return getDate;
	}

	/**
	 *  输出并转换为String类型时间
	 * @param date
	 * @return
	 */
    public static String parseDateToString(Date date) {
        // A null date gives an empty string, not null.
        String timer = "";
        if (date == null)
            return timer;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        timer = formatter.format(date);
        return timer;
    }
    /**
     *  输出并转换为String类型时间
     * @param date
     * @param formatStr
     * @return
     */
    public static String parseDateToString(Date date, String formatStr) {
        String timer = "";
        if (date == null)
            return timer;

        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        timer = formatter.format(date);
        return timer;
    }

	/**
	 * 返回两位小数的double类型
	 * @param d
	 * @return
	 */
	public static double formatDouble2(double d) {
		BigDecimal bg = BigDecimal.valueOf(d);
		// RoundingMode.UP rounds away from zero: 1.231 becomes 1.24 and -1.231 becomes -1.24.
		return bg.setScale(2, RoundingMode.UP).doubleValue();
	}

	/**
	 * 获取文件的字节数组
	 * @param file 文件
	 */
	public static byte[] readFile(File file)
	{
		byte[] bytes = null;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file,"r");
			// If opening fails, null is returned; if reading fails after allocation, the allocated
			// array comes back as it is.
			bytes = new byte[(int) raf.length()];
			raf.readFully(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(raf);
		}

		return bytes;
	}
	/**
	 * 关闭io(Closeable)
	 */
	public static void closeQuietly(Closeable closeable) {
		// Close errors are printed and swallowed so callers can use this in finally blocks.
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}

    /**
     * 是否打开GPS
     * @param context
     * @return
     */
    public static final boolean isOPenGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports only whether the GPS provider is enabled, not whether a fix exists.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
	/**
	 * 得到网卡配置信息的MAC地址
	 */
	public static String getAdressMacByInterface(){
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0, ignoring case, is read; an absent interface or
				// an exception gives null, and a missing hardware address gives "".
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder mac = new StringBuilder();
					for (byte b : macBytes) {
						// Each byte becomes two uppercase hex digits plus a colon, so six bytes
						// give 18 characters and 17 once the last colon is removed.
						mac.append(String.format("%02X:",b));
					}
					if (mac.length() > 0) {
						mac.deleteCharAt(mac.length() - 1);
					}
					return mac.toString();
				}
			}
		} catch (Exception ex) {
			Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
		}
		return null;
	}
	/**
	 * 根据context显示toast
	 * @param context 上下文
	 * @param msg toast的消息
	 */
	public static void showToastMessage(Context context,String msg){
		// Toast.makeText needs a thread with a Looper; from other threads use
		// showToastMessageOnUiTread.
		Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
	}

	/**
	 * A null text throws, and a negative textLength throws when the text is non-empty.
	 */
	public static String subStringWithSpecificLength(String text,int textLength){
		String tmpStr = text;
		if(tmpStr.length() > textLength){
			// Keeps textLength characters, e.g. ("abcdef", 4) gives "abcd"; shorter text is
			// returned as is.
			tmpStr = text.substring(0,textLength);
		}
		return tmpStr;
	}

	public static String getSDBlockSpace() {
		//取得剩余的空间
		StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Block size and free-block count are multiplied as longs, then divided by 2^30 bytes:
		// 3221225472 free bytes format as "3", since "#.##" drops trailing zeros.
		long blockSize = statfs.getBlockSize();
		long blocks = statfs.getFreeBlocks();
		//1.073741824e9字节是1GB
		double sdFree = (blocks * blockSize) / 1.07374182400e9;
		DecimalFormat decimal = new DecimalFormat("#.##");
		return decimal.format(sdFree);
	}

	/**
	 * Overwritten by each showToastMessageOnUiTread call, so it keeps the last context passed
	 * until the next call.
	 */
	@SuppressLint("StaticFieldLeak") public static Context mContext=null;
	public static String mStr=""; //提示的字符串
	/**
	 * 需要在UI线程中显示Toast 的时候调用
	 * @param mContext 上下文
	 * @param mStr 提示内容
	 */
	public static void showToastMessageOnUiTread(Context mContext, final  String mStr) {
		// The context must be an Activity. The Runnable shows this call's context and text.
		CommonFun.mContext=mContext;
		CommonFun.mStr=mStr;
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, mStr, Toast.LENGTH_LONG).show();
			}
		});
	}
}
