package unnamed;

import android.icu.lang.UCharacter;
import android.icu.lang.UProperty;
import android.text.Spannable;
import android.text.Spanned;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Process-wide emoji processing. Load states: 0 loading, 1 loaded, 2 failed, 3 not started.
 * Init callbacks wait in initCallbacks until the data has loaded.
 */
public final class EmojiSpanner {
    public static volatile EmojiSpanner instance;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final Set<EmojiInitCallback> initCallbacks = new HashSet<>();
    public int loadState = 3;

    /** The process-wide instance; throws when none was set up. */
    public static EmojiSpanner get() {
        EmojiSpanner spanner = instance;
        if (spanner == null) {
            throw new IllegalStateException("EmojiSpanner is not initialized");
        }
        return spanner;
    }

    public int getLoadState() {
        lock.readLock().lock();
        try {
            return loadState;
        } finally {
            lock.readLock().unlock();
        }
    }

    /** A callback registered after the load is told at once; otherwise it waits for the load. */
    public void registerInitCallback(EmojiInitCallback callback) {
        Checks.notNull(callback, "initCallback cannot be null");
        boolean loaded;
        lock.writeLock().lock();
        try {
            loaded = loadState == 1;
            if (!loaded) {
                initCallbacks.add(callback);
            }
        } finally {
            lock.writeLock().unlock();
        }
        if (loaded) {
            callback.onInitialized();
        }
    }

    /**
     * Puts a EmojiSpan on each emoji-presentation code point in text[start, end). Needs the
     * loaded state.
     */
    public void process(Spannable text, int start, int end) {
        if (getLoadState() != 1) {
            throw new IllegalStateException("Not initialized yet");
        }
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(text, i);
            int next = i + Character.charCount(codePoint);
            if (UCharacter.hasBinaryProperty(codePoint, UProperty.EMOJI_PRESENTATION)
                    && text.getSpans(i, next, EmojiSpan.class).length == 0) {
                text.setSpan(new EmojiSpan(new EmojiInfo(codePoint)), i, next,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = next;
        }
    }
}
