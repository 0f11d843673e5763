package unnamed;

import java.util.Arrays;

import com.bellelin.app.R;

/** Attribute sets read with obtainStyledAttributes (sorted by id, as that call needs). */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    /** The alert dialog's layouts and options (see AlertDialogController for the indices). */
    public static final int[] alertDialog = R.styleable.AlertDialog;

    /**
     * A text view's attributes in appcompat's order: 0-13 the platform's text appearance,
     * auto-size and compound-drawable attributes, 14 emojiCompatEnabled.
     */
    public static final int[] textViewAttrs = textViewAttrs();

    private static int[] textViewAttrs() {
        int[] platform = {
                android.R.attr.textAppearance, android.R.attr.autoSizeMaxTextSize,
                android.R.attr.autoSizeMinTextSize, android.R.attr.autoSizePresetSizes,
                android.R.attr.autoSizeStepGranularity, android.R.attr.autoSizeTextType,
                android.R.attr.drawableBottom, android.R.attr.drawableEnd, android.R.attr.drawableLeft,
                android.R.attr.drawableRight, android.R.attr.drawableStart, android.R.attr.drawableTint,
                android.R.attr.drawableTintMode, android.R.attr.drawableTop};
        Arrays.sort(platform);
        int[] attrs = Arrays.copyOf(platform, 15);
        // App attributes sort after every platform one, so this stays at index 14.
        attrs[14] = R.attr.emojiCompatEnabled;
        return attrs;
    }
}
