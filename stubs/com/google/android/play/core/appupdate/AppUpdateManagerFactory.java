// Stand-in for the Play library's AppUpdateManagerFactory: the manager it makes talks to the
// Play store app, which can't be had here. It hands out the library's own FakeAppUpdateManager
// instead, which answers "no update available" until a test calls setUpdateAvailable on it.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public final class AppUpdateManagerFactory {

    public static AppUpdateManager create(Context context) {
        return new FakeAppUpdateManager(context);
    }
}
