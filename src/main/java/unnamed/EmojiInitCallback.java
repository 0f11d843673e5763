package unnamed;

/** Told by EmojiSpanner once the emoji data has loaded. */
public abstract class EmojiInitCallback {
    public abstract void onInitialized();
}
