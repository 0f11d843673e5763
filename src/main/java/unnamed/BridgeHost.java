package unnamed;

/** What the JavaScript bridge asks of its activity; each runs on the main thread. */
public interface BridgeHost {
    void requestCameraPermission();

    void requestContactsPermission();

    void startPinSetup();

    void onWebAuthenticated();

    void dismissBiometricOffer();

    void enableBiometricFromSettings();

    void startPinRemoval();

    void onWebSignedOut();

    void lockNow();
}
