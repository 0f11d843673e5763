package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

/** Content passed into a view: clip, flags, source (getSource) and the platform ContentInfo. */
public interface ContentPayload {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getContentInfo();
}
