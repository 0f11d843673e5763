/*
 * Holds the outcome of an update check: availability, install status, version code, priority,
 * downloaded bytes and the pending intents for flexible and immediate updates. intentFor maps an
 * UpdateOptions type to the matching intent, and isUpdateTypeAllowed reports whether such an
 * intent exists.
 */
package unnamed;

import android.app.PendingIntent;

public final class UpdateCheckResult {
    public final int updateAvailability;

    public final int installStatus;

    public final int availableVersionCode;

    public final Integer updatePriority;

    public final int bytesDownloaded;

    /**
     * Starts false and is not set by the constructor.
     */
    public boolean assetPackDeletionAllowed = false;

    public final PendingIntent flexibleIntent;

    public final PendingIntent immediateIntent;

    public UpdateCheckResult(final int updateAvailability, final int installStatus, final int availableVersionCode, final Integer updatePriority, final int bytesDownloaded, final long stalenessDays, final long clientVersionStalenessMillis, final PendingIntent flexibleIntent, final PendingIntent immediateIntent, final PendingIntent pendingIntent, final PendingIntent pendingIntent2) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.availableVersionCode = availableVersionCode;
        this.updatePriority = updatePriority;
        this.bytesDownloaded = bytesDownloaded;
        this.flexibleIntent = flexibleIntent;
        this.immediateIntent = immediateIntent;
    }

    public final PendingIntent intentFor(final UpdateOptions updateOptions) {
        final int updateType = updateOptions.updateType;
        // Type 0 selects immediateIntent and type 1 selects flexibleIntent; any other type, or a
        // matching type whose intent is null, gives null.
        if (updateType == 0) {
            if (this.immediateIntent != null) {
                return this.immediateIntent;
            }
        }
        else if (updateType == 1 && this.flexibleIntent != null) {
            return this.flexibleIntent;
        }
        return null;
    }

    public final boolean isUpdateTypeAllowed(final int updateType) {
        // Bit 1: update type set, bit 2: asset pack deletion flag set.
        byte flags = (byte)((byte)(0 | 0x1) | 0x2);
        if (flags != 3) {
            final StringBuilder sb = new StringBuilder();
            if ((flags & 0x1) == 0x0) {
                sb.append(" appUpdateType");
            }
            if ((flags & 0x2) == 0x0) {
                sb.append(" allowAssetPackDeletion");
            }
            final String value = sb.toString();
            LibraryLog.logError((value.length() != 0) ? "Missing required properties:".concat(value) : "Missing required properties:");
            return false;
        }
        // A type is allowed only when intentFor finds a non-null intent, for example type 1 while
        // flexibleIntent is set.
        return this.intentFor(new UpdateOptions(updateType)) != null;
    }
}
