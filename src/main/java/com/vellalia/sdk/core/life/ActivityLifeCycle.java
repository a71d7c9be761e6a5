/*
 * Implements Android's activity lifecycle callbacks only to keep one process-wide timestamp,
 * refreshed whenever any activity resumes; every other lifecycle event does nothing.
 */
package com.vellalia.sdk.core.life;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录进入应用的时间(秒)
 */
public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Unix time in whole seconds of the most recent resume, 0 until the first one; static, so
     * every reader in the process sees the same value.
     */
    public static long inAppTime = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Integer division truncates the milliseconds, e.g. 12999 ms becomes 12 s.
        inAppTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
