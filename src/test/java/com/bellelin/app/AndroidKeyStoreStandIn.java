package com.bellelin.app;

import com.bellelin.stubs.keystore.AndroidKeyStoreProvider;

/** Test helper: puts the device keystore's stand-in (stubs/) in place. */
public final class AndroidKeyStoreStandIn {
    private AndroidKeyStoreStandIn() {
    }

    public static void install() {
        AndroidKeyStoreProvider.install();
    }
}
