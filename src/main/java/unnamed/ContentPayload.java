package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

/** Content passed into a view: clip, flags, source (getFlags2) and the platform ContentInfo. */
public interface ContentPayload {
    ClipData getClip2();

    int getFlags();

    int getFlags2();

    ContentInfo getContentInfo();
}
