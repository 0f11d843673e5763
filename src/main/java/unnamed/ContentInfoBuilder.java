/*
 * Declares how a ContentInfoWrapper is assembled: set link URI, flags and extras, then build.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

/** Builder of a ContentInfoWrapper. */
public interface ContentInfoBuilder {
    ContentInfoWrapper build();

    void setLinkUri(Uri uri);

    void setFlags(int flags);

    void setExtras(Bundle extras);
}
