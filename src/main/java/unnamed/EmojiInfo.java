package unnamed;

/** One emoji found in a text: its code point, and flags (bit 4: leave the text without a span). */
public final class EmojiInfo {
    public final int codePoint;
    public int flags;

    public EmojiInfo(int codePoint) {
        this.codePoint = codePoint;
    }
}
