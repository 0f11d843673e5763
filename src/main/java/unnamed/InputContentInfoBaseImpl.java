package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

/** Content committed by a keyboard, below API 25: the three values as given. */
public class InputContentInfoBaseImpl {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public InputContentInfoBaseImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
