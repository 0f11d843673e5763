/*
 * Exposes a clip, flags and a source, and converts them to a platform ContentInfo.
 */
package unnamed;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoSource {
    ClipData getClip();
    int getFlags();
    int getSource();
    ContentInfo toContentInfo();

}
