package unnamed;

/**
 * Maps the 1-based state and error codes to the 0-based positions the switches in
 * {@link ApkUpdateDialog} and {@link InstallTask} are written against.
 */
public final class EnumOrdinals {

    /** Dialog stage: 1 intro, 2 downloading, 3 verifying, 4 ready, 5 failed, 6 saved give 0..5. */
    public static int ordinal(int state) {
        return state - 1;
    }

    /** NavError codes 1..10 (OFFLINE .. UNKNOWN) give 0..9. */
    public static int ordinalOf(int code) {
        return code - 1;
    }
}
