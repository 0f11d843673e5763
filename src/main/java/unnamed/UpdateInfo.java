package unnamed;

import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Πληροφορίες ενημέρωσης από το version.json του server ενημερώσεων.
 *
 * Υποχρεωτικά είναι τα versionCode, apkUrl και sha256: αν λείπει ή είναι άκυρο κάποιο από
 * αυτά (ή το URL / το μέγεθος), το manifest απορρίπτεται.
 */
public final class UpdateInfo {

    /**
     * Always positive when built by parse. Zero, negative or missing values are rejected there.
     */
    public final long versionCode;

    public final String versionName;

    /** Αν είναι true, η ενημέρωση είναι υποχρεωτική. */
    public final boolean mandatory;

    /** Κείμενο των αλλαγών για το κλειδί "fa" ή το απλό releaseNotes string. */
    public final String releaseNotesFa;

    /** Κείμενο των αλλαγών στα αγγλικά. */
    public final String releaseNotesEn;

    /**
     * When built by parse, this is always an HTTPS URL on the update host or one of its
     * subdomains.
     */
    public final String apkUrl;

    /** SHA-256 του APK σε lowercase hex (64 χαρακτήρες). */
    public final String sha256;

    /** Μέγεθος APK σε bytes. */
    public final long sizeBytes;

    /**
     * Ελάχιστη υποστηριζόμενη έκδοση· εγκαταστάσεις κάτω από αυτήν πρέπει να ενημερωθούν.
     * 0 αν δεν ορίζεται.
     */
    public final long minSupportedVersionCode;

    public UpdateInfo(
            long versionCode,
            String versionName,
            boolean mandatory,
            String releaseNotesFa,
            String releaseNotesEn,
            String apkUrl,
            String sha256,
            long sizeBytes,
            long minSupportedVersionCode) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.mandatory = mandatory;
        this.releaseNotesFa = releaseNotesFa;
        this.releaseNotesEn = releaseNotesEn;
        this.apkUrl = apkUrl;
        this.sha256 = sha256;
        this.sizeBytes = sizeBytes;
        this.minSupportedVersionCode = minSupportedVersionCode;
    }

    /**
     * Η ενημέρωση είναι υποχρεωτική αν σημειώθηκε mandatory ή αν η τρέχουσα έκδοση είναι
     * κάτω από το minSupportedVersionCode.
     */
    public final boolean isForceUpdate(long currentVersionCode) {
        // A minimum of 0 means no minimum is set. Example: with min 120 and current 118, the
        // update is forced. With min 0, only the mandatory flag can force it.
        return mandatory || (minSupportedVersionCode > 0L && currentVersionCode < minSupportedVersionCode);
    }

    /** Κενό, μόνο κενά ή "null" γίνονται null· αλλιώς επιστρέφει το trimmed κείμενο. */
    public static String nonBlankOrNull(String value) {
        if (value == null) return null;
        String trimmed = value.trim();
        // The literal "null" is also dropped, because optString returns the text "null" for a JSON
        // null value.
        return trimmed.isEmpty() || "null".equals(trimmed) ? null : trimmed;
    }

    /**
     * Διαβάζει τα πεδία από το JSON ή επιστρέφει null αν το manifest δεν είναι έγκυρο:
     * απαιτούνται θετικό versionCode, HTTPS apkUrl και πλήρες SHA-256.
     */
    public static UpdateInfo parse(JSONObject json) {
        // The -1 default makes a missing key fail the positive check below.
        long versionCode = json.optLong("versionCode", -1L);
        String apkUrl = nonBlankOrNull(json.optString("apkUrl", null));
        String sha256 = nonBlankOrNull(json.optString("sha256", null));
        // A missing size reads as 0, which passes the range check.
        long sizeBytes = json.optLong("sizeBytes", 0L);

        // Χωρίς versionCode, apkUrl ή sha256 το manifest απορρίπτεται.
        if (versionCode <= 0L || apkUrl == null || sha256 == null) {
            return null;
        }
        // 64 hex characters make 256 bits. Case is ignored here, and the value is lowercased when
        // stored.
        if (sha256.length() != 64) return null;
        for (int i = 0; i < sha256.length(); i++) {
            char c = Character.toLowerCase(sha256.charAt(i));
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f'))) {
                return null;
            }
        }
        // Ανώτερο όριο 512 MB στο δηλωμένο μέγεθος.
        if (!isValidApkUrl(apkUrl) || sizeBytes < 0L || sizeBytes > 512L * 1024L * 1024L) {
            return null;
        }

        String releaseNotesFa = null;
        String releaseNotesEn = null;
        // Δεκτό είτε αντικείμενο {fa, en} είτε απλό string.
        JSONObject notes = json.optJSONObject("releaseNotes");
        if (notes != null) {
            releaseNotesFa = nonBlankOrNull(notes.optString("fa", null));
            releaseNotesEn = nonBlankOrNull(notes.optString("en", null));
        } else {
            // A plain string is kept as the "fa" text, and the English text stays null.
            releaseNotesFa = nonBlankOrNull(json.optString("releaseNotes", null));
        }

        // minSupportedVersionCode is clamped, so a negative value reads as 0 (no minimum).
        return new UpdateInfo(
                versionCode,
                nonBlankOrNull(json.optString("versionName", null)),
                json.optBoolean("mandatory", false),
                releaseNotesFa,
                releaseNotesEn,
                apkUrl,
                sha256.toLowerCase(Locale.US),
                sizeBytes,
                Math.max(0L, json.optLong("minSupportedVersionCode", 0L)));
    }

    /**
     * Δεκτά μόνο HTTPS URL προς τον host ενημερώσεων ή υποdomain του.
     */
    public static boolean isValidApkUrl(String rawUrl) {
        if (rawUrl == null) return false;
        String url = rawUrl.trim();
        // The scheme is checked case-insensitively before parsing, so http and any other scheme
        // are refused even where URL would accept them.
        if (!url.regionMatches(true, 0, "https://", 0, "https://".length())) return false;
        try {
            // A malformed URL makes the URL constructor throw, and the catch below reports it as
            // invalid.
            String host = new URL(url).getHost();
            if (host == null) return false;
            host = host.toLowerCase(Locale.US);
            // The leading dot in the suffix keeps hosts that merely end in the same letters from
            // matching.
            return host.equals("vendor.example") || host.endsWith(".vendor.example");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "UpdateInfo{" + versionCode + " " + versionName
                + (mandatory ? " MANDATORY" : "")
                + (minSupportedVersionCode > 0 ? " min=" + minSupportedVersionCode : "")
                + "}";
    }
}
