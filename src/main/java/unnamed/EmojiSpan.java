package unnamed;

/** The span that marks an emoji in a text. */
public final class EmojiSpan {
    public final EmojiInfo info;

    public EmojiSpan(EmojiInfo info) {
        this.info = info;
    }
}
