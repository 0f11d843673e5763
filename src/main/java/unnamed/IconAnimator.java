package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.security.keystore.KeyGenParameterSpec;

import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

/** The splash screen's animated icon, and the master key of the secure store. */
public final class IconAnimator {

    /** Loads the theme's splash icon and starts it when it is animated. */
    public static Drawable install(Activity activity, int resId) {
        Drawable icon = activity.getDrawable(resId);
        if (icon instanceof Animatable) {
            ((Animatable) icon).start();
        }
        return icon;
    }

    /**
     * Builds the master key in the AndroidKeyStore from the builder's settings: its
     * KeyGenParameterSpec when one is set, else its key scheme. The key is created on first use
     * and reused after that.
     */
    public static MasterKey createMasterKey(AlertDialogBuilder builder)
            throws GeneralSecurityException, IOException {
        MasterKey.Builder keyBuilder = new MasterKey.Builder((Context) builder.params);
        if (builder.keyGenSpec != null) {
            keyBuilder.setKeyGenParameterSpec((KeyGenParameterSpec) builder.keyGenSpec);
        } else {
            keyBuilder.setKeyScheme(
                    MasterKey.KeyScheme.values()[KeySchemes.ordinal(builder.keyScheme)]);
        }
        return keyBuilder.build();
    }
}
