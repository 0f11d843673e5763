package unnamed;

/** A registered launcher; its result reaches {@link #callback} through the host activity. */
public final class ActivityLauncher {
    public final HostActivity activity;
    public final ResultContract contract;
    public final HostCallback callback;
    public final int requestCode;

    public ActivityLauncher(HostActivity activity, ResultContract contract, HostCallback callback, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    /** {@code input} is the Intent to start or the permission to request, as the contract says. */
    public void launch(Object input) {
        contract.launch(activity, input, requestCode);
    }
}
