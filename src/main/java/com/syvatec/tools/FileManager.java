/*
 * Reads text files from storage and from the app's assets as UTF-8, creates folders and copies an
 * asset folder to storage, all through one shared stream-copy loop. The single instance holds the
 * context that MyApplication sets in onCreate: readAeestsTxtFile needs it set first, while
 * copyAssetsSpeciDirFiles takes its own context. Failures are logged and turned into "" or a
 * skipped copy, so callers get no exceptions.
 */
package com.syvatec.tools;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写及assets拷贝
 */
public class FileManager {
    private static final String TAG = FileManager.class.getName();
    private static final FileManager sInstance = new FileManager();

    private Context mContext = null;

    public static FileManager getInstance() {
        return sInstance;
    }

    /**
     * 由MyApplication传入，用于读取assets
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 读取文本文件，文件不存在时返回""
     */
    public String readTxtFile(String path) {
        File file = new File(path);
        // A missing path or a directory gives null here, and a null from readFile also ends as "".
        byte[] bytes = file.isFile() ? CommonFun.readFile(file) : null;
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 从Version.txt的内容中取出版本号
     */
    public static String getVersionCode(String text) {
        // Only trims, so "1\n" read from Version.txt yields "1"; null yields "".
        return text == null ? "" : text.trim();
    }

    /**
     * 读取assets中的文本文件，读取失败时返回""
     */
    public String readAeestsTxtFile(String assetPath) {
        try (InputStream is = mContext.getAssets().open(assetPath);
             ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            write(is, os);
            return new String(os.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "readAeestsTxtFile: ", e);
            return "";
        }
    }

    /**
     * 创建目录及其上级目录，失败时返回false
     */
    public boolean mkdirs(String path) {
        File dir = new File(path);
        // An existing directory counts as success, while a plain file at the path makes both
        // checks false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 将输入流写入文件
     */
    public void copy(InputStream is, String path) {
        // The caller's stream is owned from here on: it is closed together with the output, even
        // when the copy fails.
        try (InputStream in = is; OutputStream os = new FileOutputStream(path)) {
            write(in, os);
        } catch (IOException e) {
            Log.e(TAG, "copy: " + path, e);
        }
    }

    /**
     * 拷贝assets中指定目录下的文件到destDir，destDir不存在时创建
     */
    public void copyAssetsSpeciDirFiles(String assetDir, String destDir, Context context) {
        try {
            // Each listed name is opened as assetDir/name and written to destDir/name; a failed
            // open ends the loop through the outer catch, while a failed write is logged inside
            // copy and the loop goes on.
            String[] names = context.getAssets().list(assetDir);
            if (!mkdirs(destDir)) {
                Log.e(TAG, "copyAssetsSpeciDirFiles: ", new Exception("创建目录失败：" + destDir));
                return;
            }
            for (String name : names) {
                copy(context.getAssets().open(assetDir + "/" + name), destDir + "/" + name);
            }
        } catch (IOException e) {
            Log.e(TAG, "copyAssetsSpeciDirFiles: ", e);
        }
    }

    private static void write(InputStream is, OutputStream os) throws IOException {
        // Copies in 8 KB chunks until read returns -1; only count bytes are written each time,
        // because a read may fill just part of the buffer.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }
}
