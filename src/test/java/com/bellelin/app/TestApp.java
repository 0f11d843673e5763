package com.bellelin.app;

import android.content.Context;

import com.bellelin.stubs.keystore.AndroidKeyStoreProvider;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import unnamed.AppLog;
import unnamed.PrefsStore;
import unnamed.AppLock;

/**
 * The application under Robolectric: the device's keystore stand-in is installed before SPlusApp
 * starts (emptied of the previous test's keys), and the process-wide singletons left by the
 * previous test (the Play store stand-in among them) are dropped.
 */
public class TestApp extends SPlusApp {
    @Override
    protected void attachBaseContext(Context base) {
        AndroidKeyStoreProvider.install();
        AndroidKeyStoreProvider.clearKeys();
        PrefsStore.instance = null;
        AppLock.instance = null;
        AppUpdateManagerFactory.instance = null;
        AppLog.splashShown = false;
        super.attachBaseContext(base);
    }
}
