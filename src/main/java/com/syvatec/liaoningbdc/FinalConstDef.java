package com.syvatec.liaoningbdc;

import android.os.Environment;

/**
 * 应用常量定义
 */
public class FinalConstDef {
    // 外部存储根目录，以"/"结尾
    public static final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/";
    // 应用根目录，不以"/"结尾
    public static final String APP_ROOT_PATH = SDCARD + "HLJLZGD";
    // 配置文件目录
    public static final String APP_CONF_PATH = APP_ROOT_PATH + "/conf";
}
