package unnamed;

import android.graphics.Typeface;

/** A font request's outcome: status 0 with the typeface, or another status code for a failure. */
public final class FontResult {
    public int status;
    public Typeface typeface;
}
