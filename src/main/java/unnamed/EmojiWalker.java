package unnamed;

/**
 * Walker state for matching emoji against the emoji trie, one codepoint at a time.
 */
public final class EmojiWalker {

    public final CharNode root;
    public int state = 1;
    public CharNode node;
    public CharNode savedNode;
    public int offset;
    public int codePoint;

    public EmojiWalker(CharNode root) {
        this.root = root;
        this.node = root;
    }

    /** Returns to the initial state so the walker can be reused for a new position. */
    public final void reset() {
        // State and node must be restored together, or the next walk starts mid-trie.
        this.state = 1;
        this.node = root;
        this.offset = 0;
    }

    /** @return whether the current node's metadata flags emoji presentation, or the last codepoint was U+FE0F */
    public final boolean hasEmojiPresentation() {
        ByteTable table = node.table.get();
        int offset = table.offsetOf(6);
        // A zero offset means the table lacks this field, so the flag counts as unset and only the
        // U+FE0F check decides.
        if (offset != 0 && table.buffer.get(offset + table.base) != 0) {
            return true;
        }
        return codePoint == 65039;
    }
}
