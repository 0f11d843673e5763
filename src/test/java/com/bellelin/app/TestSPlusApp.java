package com.bellelin.app;

import com.bellelin.stubs.keystore.AndroidKeyStoreProvider;

/**
 * The application Robolectric creates in tests (it looks for Test + the manifest's application
 * class): SPlusApp with the device keystore's stand-in installed before SPlusApp.onCreate opens
 * the secure store.
 */
public class TestSPlusApp extends SPlusApp {
    static {
        AndroidKeyStoreProvider.install();
    }
}
