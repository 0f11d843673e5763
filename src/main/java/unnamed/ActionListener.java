/*
 * Runs one of the update presenter's actions, chosen by the kind given at construction, so one
 * class serves every dialog button; kind 3 and any value outside 0-2 fall through to save.
 */
package unnamed;

/** An update dialog button: 0 Download/Retry, 1 Cancel, 2 Install, 3 Save. */
public final class ActionListener implements Runnable {
    public final UpdatePresenter host;
    public final int kind;

    public ActionListener(UpdatePresenter host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                host.download();
                break;
            case 1:
                host.cancel();
                break;
            case 2:
                host.install();
                break;
            default:
                host.save();
                break;
        }
    }
}
