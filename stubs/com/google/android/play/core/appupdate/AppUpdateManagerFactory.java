// Stand-in for the Play library's AppUpdateManagerFactory: the manager it makes talks to the
// Play store app, which can't be had here. It hands out the library's own FakeAppUpdateManager
// instead, one per process as the store is, which answers "no update available" until a test calls
// setUpdateAvailable on it.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public final class AppUpdateManagerFactory {
    /** The process's store; tests drop it between runs. */
    public static FakeAppUpdateManager instance;

    public static FakeAppUpdateManager create(Context context) {
        if (instance == null) instance = new FakeAppUpdateManager(context.getApplicationContext());
        return instance;
    }
}
