package unnamed;

/**
 * Posted by the self-hosted check when nothing is offered: kind 0 the manifest was not
 * installable, kind 1 no newer (or only a snoozed) version.
 */
public final class UpdateResultTask implements Runnable {
    public final UpdateRequest request;
    public final int kind;

    public UpdateResultTask(UpdateRequest request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void run() {
        request.finish(kind == 1);
    }
}
