package unnamed;

/** Small helpers of the load path: which failures may be retried, closing, joining. */
public final class LoadHelpers {
    private LoadHelpers() {
    }

    /**
     * Whether a NavError category may be retried: 1 offline, 2 DNS, 3 timeout, 4 unreachable,
     * 5 server and 9 transient may; certificate, blocked and unknown failures may not.
     */
    public static boolean isRecoverable(int navErrorCode) {
        switch (navErrorCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 9:
                return true;
            default:
                return false;
        }
    }

    public static void close(AutoCloseable resource) throws Exception {
        if (resource != null) {
            resource.close();
        }
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
