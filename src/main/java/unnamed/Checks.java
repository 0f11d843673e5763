package unnamed;

/** Argument checks. */
public final class Checks {
    /** Returns the value; a null value throws NullPointerException with the message. */
    public static <T> T notNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
