package unnamed;

import java.util.Arrays;

/** Array copies for path data, and the file name rule for files the page hands over. */
public final class FloatArrays {
    public static float[] copyOf(float[] values, int length) {
        return Arrays.copyOf(values, length);
    }

    /** A safe file name with the extension of {@code mime} (see FileNames). */
    public static String sanitiseFileName(String name, String mime) {
        return FileNames.withExtension(FileNames.sanitize(name), mime);
    }
}
