package com.syvatec.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.syvatec.liaoningbdc.FinalConstDef;

/**
 * Each path names a private SharedPreferences file. Getters return def when the key is absent.
 */
public class SPUtils {
	
	// 调试模式开关
	public static final boolean isDebug = false;
	private static final String TAG = SPUtils.class.getName();

    public static String DETAL_XY = "";
    public static final String FILE_PATH = FinalConstDef.SDCARD + "HLJLZGD/";

    /**
	 * 创建存储Sp的文件
	 * 
	 * @param context
	 * @param filePath
	 */
	private static SharedPreferences getSharedPreferences(Context context,
                                                          String filePath) {
		// Despite the parameter name, this is a preferences file name: Android rejects names
		// containing a path separator. MODE_PRIVATE limits access to this app's user ID.
		return context.getSharedPreferences(filePath, Context.MODE_PRIVATE);
	}

	/**
	 * 创建存储Sp的文件
	 * 
	 * @param context
	 * @param filePath
	 */
	public static void createFile(Context context, String filePath) {
		// Only loads the preferences and discards the result; nothing is written until a put
		// commits.
		getSharedPreferences(context, filePath);
	}

	/**
	 * 创建\保存存储Sp的文件
	 * 
	 * @param context
	 * @param path
	 * @param key
	 * @param value
	 */
	public static void putValue(Context context, String path, String key,
			int value) {
		SharedPreferences sp = getSharedPreferences(context, path);
		// 得到编辑器
		Editor editor = sp.edit();
		// 编辑数据
		editor.putInt(key, value);
		// commit writes synchronously on the calling thread, and its success flag is ignored. The
		// same holds for every put and for clearFileValue.
		editor.commit();
	}

	/**
	 * 创建\保存存储Sp的文件
	 * 
	 * @param context
	 * @param path
	 * @param key
	 * @param value
	 */
	public static void putValue(Context context, String path, String key,
			boolean value) {
		SharedPreferences sp = getSharedPreferences(context, path);
		// 得到编辑器
		Editor editor = sp.edit();
		// 编辑数据
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 创建\保存存储Sp的文件
	 * 
	 * @param context
	 * @param path
	 * @param key
	 * @param value
	 */
	public static void putValue(Context context, String path, String key,
			String value) {
		SharedPreferences sp = getSharedPreferences(context, path);
		// 得到编辑器
		Editor editor = sp.edit();
		// 编辑数据
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获取存储的int值
	 * 
	 * @param context
	 * @param path
	 * @param key
	 * @param def
	 * @return
	 */
	public static int getValue(Context context, String path, String key, int def) {
		SharedPreferences sp = getSharedPreferences(context, path);
		// SharedPreferences throws ClassCastException if the key holds another type. This applies
		// to all getters.
		return sp.getInt(key, def);
	}

	/**
	 * 获取存储的boolean值
	 * 
	 * @param context
	 * @param path
	 * @param key
	 * @param def
	 * @return
	 */
	public static boolean getValue(Context context, String path, String key,
			boolean def) {
		SharedPreferences sp = getSharedPreferences(context, path);
		return sp.getBoolean(key, def);
	}

	/**
	 * 获取存储的String值
	 * 
	 * @param context
	 * @param path
	 * @param key
	 * @param def
	 * @return
	 */
	public static String getValue(Context context, String path, String key,
			String def) {
		SharedPreferences sp = getSharedPreferences(context, path);
		return sp.getString(key, def);
	}
	
	/**
	 * 创建\保存存储Sp的文件
	 * 
	 * @param context
	 * @param path
	 * @param key
	 * @param value
	 */
	public static void putValue(Context context, String path, String key,
			long value) {
		SharedPreferences sp = getSharedPreferences(context, path);
		// 得到编辑器
		Editor editor = sp.edit();
		// 编辑数据
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static long getValue(Context context, String path, String key,
			long def) {
		SharedPreferences sp = getSharedPreferences(context, path);
		return sp.getLong(key, def);
	}

	// 清除缓存文件的所有信息
	public static void clearFileValue(Context context, String path) {
		try {
			// 清除缓存文件的所有信息
			SharedPreferences sp = getSharedPreferences(context, path);

			if (sp != null) {
				// 得到编辑器
				Editor editor = sp.edit();
				// 编辑数据
				editor.clear();
				// Removes every key in the file. Any exception is only logged, so callers cannot
				// tell whether the clear succeeded.
				editor.commit();
			}
		} catch (Exception e) {
            Log.e(TAG, "clearFileValue: ", e);
		}
	}
	
}
