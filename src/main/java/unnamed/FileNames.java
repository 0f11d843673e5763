package unnamed;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** Names for files saved to Downloads or shared: no path, no reserved characters, the right extension. */
public final class FileNames {
    private static final int MAX_LENGTH = 128;

    /**
     * The last path segment of {@code name} with control and reserved characters replaced by
     * '_', leading dots and surrounding blanks removed and at most 128 chars (the extension
     * kept); "bellelin-download" when nothing is left.
     */
    public static String sanitize(String name) {
        String n = name == null ? "" : name;
        n = n.substring(Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\')) + 1);
        StringBuilder out = new StringBuilder(n.length());
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            out.append(c < 0x20 || c == 0x7f || ":*?\"<>|".indexOf(c) >= 0 ? '_' : c);
        }
        n = out.toString().trim();
        int start = 0;
        while (start < n.length() && n.charAt(start) == '.') start++;
        n = n.substring(start).trim();
        if (n.length() > MAX_LENGTH) {
            int dot = n.lastIndexOf('.');
            String ext = dot > 0 && n.length() - dot <= 16 ? n.substring(dot) : "";
            n = n.substring(0, MAX_LENGTH - ext.length()) + ext;
        }
        return n.isEmpty() ? "bellelin-download" : n;
    }

    /** ".ext" for the MIME type, or "" when it has none. */
    public static String extensionFor(String mime) {
        if (mime == null) return "";
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime.trim().toLowerCase(Locale.ROOT));
        return ext == null ? "" : "." + ext;
    }

    /** {@code name} as is when its extension already stands for {@code mime}, else with the MIME type's extension added. */
    public static String withExtension(String name, String mime) {
        String ext = extensionFor(mime);
        if (ext.isEmpty() || name.toLowerCase(Locale.ROOT).endsWith(ext)) return name;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            String have = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (have != null && have.equalsIgnoreCase(mime.trim())) return name;
        }
        return name + ext;
    }
}
