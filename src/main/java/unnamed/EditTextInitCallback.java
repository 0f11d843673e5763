package unnamed;

import android.widget.EditText;

import java.lang.ref.WeakReference;

/**
 * Reprocesses a field's whole text once the emoji data has loaded. The field is held weakly, so a
 * pending registration does not keep it alive.
 */
public final class EditTextInitCallback extends EmojiInitCallback {
    public final WeakReference<EditText> editTextRef;

    public EditTextInitCallback(EditText editText) {
        this.editTextRef = new WeakReference<>(editText);
    }

    @Override
    public void onInitialized() {
        EmojiEditTextWatcher.reprocessText(editTextRef.get(), 1);
    }
}
