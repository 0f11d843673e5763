package unnamed;

/**
 * Work queued on the self-hosted updater's executor. Kind 10 runs before each check: drops cached
 * APKs that are not newer than the installed app.
 */
public final class ApkPruneTask implements Runnable {
    public final SelfHostedUpdater updater;
    public final int kind;

    public ApkPruneTask(SelfHostedUpdater updater, int kind) {
        this.updater = updater;
        this.kind = kind;
    }

    @Override
    public final void run() {
        updater.apkUpdater.pruneOldApks(0);
    }
}
