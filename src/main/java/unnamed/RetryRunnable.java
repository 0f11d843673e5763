package unnamed;

/** Retries the gateway page once the network is back, unless the recovery flow moved on. */
public final class RetryRunnable implements Runnable {
    public final RecoveryController recovery;
    public final int generation;

    public RetryRunnable(RecoveryController recovery, int generation) {
        this.recovery = recovery;
        this.generation = generation;
    }

    @Override
    public final void run() {
        if (recovery.generation != generation) return;
        recovery.pendingWait = null;
        recovery.retry();
    }
}
