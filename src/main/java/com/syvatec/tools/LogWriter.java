/*
 * Writes timestamped lines to a per-module, per-day text file under the app's log directory.
 * getInstance builds the path, creates the directory if needed and opens the file, and print and
 * close need that successful open first. Each print prefixes a timestamp and flushes at once.
 */
package com.syvatec.tools;

import android.util.Log;

import com.syvatec.liaoningbdc.FinalConstDef;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each instance writes to its own file.
 */
public class LogWriter {
    private static String TAG = LogWriter.class.getName();

    private String mPath;
    private Writer mWriter;
    private SimpleDateFormat df;

    public LogWriter(String filename) {
        mPath = filename;
        mWriter = null;
    }

    public static void checkLogDir(String path) {
        File dir = new File(path);
        // A missing path is also not a directory, so this creates the directory whenever none
        // exists there.
        if(!dir.isDirectory() || !dir.exists()) {
            FileManager.getInstance().mkdirs(path);
        }
    }

    public static LogWriter getInstance(String moduleName) {
        LogWriter logger = null;
        try {
            String logDir = FinalConstDef.APP_ROOT_PATH + "/log/";
            checkLogDir(logDir);
            String today = CommonFun.parseDateToString(new Date(), "yyyyMMdd");
            // The name is the module name, then the date as yyyyMMdd, then .txt, so each module
            // starts a new file each day.
            String filename = String.format("%s%s.txt", moduleName, today);
            logger = new LogWriter(logDir + filename);
            logger.open();
        } catch (Exception e) {
            Log.e(TAG, "onCreate: ", e);
        }
        // Null when any step fails, since the exception is only logged; callers must check.
        return logger;
    }

    public void close() throws IOException {
        mWriter.close();
    }

    public void open() throws IOException   {
        // Appends, so reopening the same day's file keeps its earlier lines.
        mWriter = new BufferedWriter(new FileWriter(mPath, true), 2048);
        df = new SimpleDateFormat("[yy-MM-dd HH:mm:ss]: ");
    }

    public void print(Class cl, String msg) throws IOException {
        mWriter.write(df.format(new Date()));
        mWriter.write(cl.getSimpleName() + " ");
        mWriter.write(msg);
        mWriter.write("\n");
        mWriter.flush();
    }

    /**
     * Unlike the Class overload, write failures here are logged and swallowed rather than thrown.
     */
    public void print(String msg) {
        try {
            mWriter.write(df.format(new Date()));
            mWriter.write(msg);
            mWriter.write("\n");
            mWriter.flush();
        } catch (Exception e) {
            Log.e(TAG, "print: ", e);
        }
    }
}
