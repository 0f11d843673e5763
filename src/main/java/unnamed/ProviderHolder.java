package unnamed;

import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/** The keyboard side of the bars controllers: the view whose window the soft keyboard belongs to. */
public final class ProviderHolder implements TypefaceListener {
    public final View view;
    // As a font request's callback (PrefsStore.applyFontResult, createRenderer): the provider's
    // settings, a ProviderConfig.
    public Object config;

    public ProviderHolder(View view) {
        this.view = view;
    }

    /** A loaded font is shown on the view when it is a TextView. */
    @Override
    public void onTypefaceReady(Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        }
    }

    /** A failed font request keeps the view's font; the status code is logged. */
    public void onTypefaceRequestFailed(int reason) {
        Log.w("SPlusFont", "Font request failed with status " + reason);
    }
}
