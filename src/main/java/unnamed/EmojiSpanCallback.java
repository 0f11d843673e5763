package unnamed;

/** Receives each emoji found in a text, and gives back the text holding their spans. */
public interface EmojiSpanCallback {
    Object getSpanHolder();

    boolean applySpan(CharSequence text, int start, int end, EmojiInfo info);
}
