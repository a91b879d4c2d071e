/*
 * Keeps every registered activity in one list so exit() can finish them all and then kill the
 * process; on start it hands the application context to the FileManager singleton, which needs it
 * for asset reads.
 */
package com.syvatec.liaoningbdc;

import android.app.Activity;
import android.app.Application;

import com.syvatec.tools.FileManager;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Activities are never removed when they finish on their own, so the list only shrinks in
     * exit().
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        FileManager.getInstance().setContext(this);
    }

    /**
     * 记录打开的页面，退出时统一关闭
     */
    public void registerActivity(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * 关闭所有页面并结束进程
     */
    public void exit() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
