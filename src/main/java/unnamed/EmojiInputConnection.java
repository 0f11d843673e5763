package unnamed;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/** The input connection of an emoji-enabled field: passes every call on to the field's own. */
public final class EmojiInputConnection extends InputConnectionWrapper {
    public final EditText editText;
    public final EditorInfo info;

    public EmojiInputConnection(EditorInfo info, InputConnection connection, EditText editText) {
        super(connection, false);
        this.info = info;
        this.editText = editText;
    }
}
