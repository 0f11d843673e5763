package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/** Runs submitted tasks one after another on {@code executor}, in submission order. */
public final class TaskSequencer implements Executor {
    public final Executor executor;
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
    public Runnable active;

    public TaskSequencer(Executor executor) {
        this.executor = executor;
    }

    @Override
    public final synchronized void execute(Runnable task) {
        queue.offer(new InstallTask(this, task, 1));
        if (active == null) scheduleNext();
    }

    /** Hands the next queued task to the executor; called when the running one ends. */
    public final synchronized void scheduleNext() {
        active = queue.poll();
        if (active != null) executor.execute(active);
    }
}
