package unnamed;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Content committed by a keyboard, from API 25: held in the platform InputContentInfo. */
public final class InputContentInfoApi25Impl {
    public final InputContentInfo info;

    public InputContentInfoApi25Impl(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
