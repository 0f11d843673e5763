package unnamed;

/** Small texts for logs and error details. */
public final class Texts {
    /** The name of a NavError category (its code 1..10). */
    public static String categoryLabel(int category) {
        switch (category) {
            case 1: return "OFFLINE";
            case 2: return "DNS";
            case 3: return "TIMEOUT";
            case 4: return "UNREACHABLE";
            case 5: return "SERVER_ERROR";
            case 6: return "CERTIFICATE";
            case 7: return "CERTIFICATE_DATE";
            case 8: return "BLOCKED";
            case 9: return "TRANSIENT";
            default: return "UNKNOWN";
        }
    }

    public static String join(String prefix, int value) {
        return prefix + value;
    }
}
