package unnamed;

import java.util.ArrayDeque;

/** Listeners waiting for a {@link PendingResult}; flush runs each once after completion. */
public final class CompletionListenerQueue {
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public final void flush(PendingResult task) {
        while (true) {
            Runnable listener;
            synchronized (task.lock) {
                listener = queue.poll();
            }
            if (listener == null) return;
            listener.run();
        }
    }
}
