package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EmojiEditTextWatcher implements TextWatcher {
  public final EditText editText;
  public boolean enabled;
  public EditTextInitCallback initCallback;

  public EmojiEditTextWatcher(EditText editText) {
    this.editText = editText;
    this.enabled = true;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // No emoji processing happens in layout editor previews.
    if (editText.isInEditMode()) {
      return;
    }

    if (!enabled
        || (EmojiSpanner.instance == null || before > count)) { // not initialised, or text was removed
      return;
    }
    if (!(s instanceof Spannable)) {
      return;
    }
    // State 1 processes only the changed range. States 0 and 3 register initCallback for the init
    // callback, creating it once and reusing it. Any other state does nothing.
    int loadState = EmojiSpanner.get().getLoadState();
    switch (loadState) {
      case 1:
        // The range is start to start + count, so typing 2 characters at 5 covers 5 to 7.
        EmojiSpanner.get().process((Spannable) s, start, start + count);
        break;
      case 0: // fallthrough
      case 3:
        final EmojiSpanner emojiSpanner = EmojiSpanner.get();
        if (this.initCallback == null) {
          this.initCallback = new EditTextInitCallback(editText);
        }
        emojiSpanner.registerInitCallback(this.initCallback);
        break;
      default:
    }
  }

  @Override
  public void afterTextChanged(Editable s) {}

  /**
   * Only load state 1 on an attached view does anything. The whole text is reprocessed, and the
   * selection is read beforehand and reapplied afterwards.
   */
  public static void reprocessText(EditText editText, int loadState) {
    if (loadState != 1) {
      return;
    }
    if (editText == null) {
      return;
    }
    if (!editText.isAttachedToWindow()) {
      return;
    }
    final Editable editable = editText.getEditableText();
    final int start = Selection.getSelectionStart(editable);
    final int end = Selection.getSelectionEnd(editable);

    final EmojiSpanner emojiSpanner = EmojiSpanner.get();
    final int length = editable == null ? 0 : editable.length();
    emojiSpanner.process(editable, 0, length);

    if (start >= 0 && end >= 0) {
      Selection.setSelection(editable, start, end);
    } else if (start >= 0) {
      Selection.setSelection(editable, start);
    } else if (end >= 0) {
      Selection.setSelection(editable, end);
    }
  }

}
