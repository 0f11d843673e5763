package unnamed;

import android.graphics.Typeface;

/** Receives a font once it has been loaded (InstallTask kind 5 delivers it on the main thread). */
public interface TypefaceListener {
    void onTypefaceReady(Typeface typeface);
}
