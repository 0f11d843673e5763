package unnamed;

/** The page's realtime channel state as NetworkMonitor keeps it: 1 connected, 2 connecting, 3 down, 4 unknown. */
public final class RealtimeMode {
    public static String label(int mode) {
        switch (mode) {
            case 1: return "connected";
            case 2: return "connecting";
            case 3: return "down";
            default: return "unknown";
        }
    }
}
