package unnamed;

import android.content.Intent;

/** Receives the result of a launcher registered on a {@link HostActivity}. */
public interface HostCallback {
    /** For permission requests resultCode is RESULT_OK when granted and data is null. */
    void onActivityResult(int resultCode, Intent data);
}
