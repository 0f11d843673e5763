/*
 * Binder callback that registers itself under the app-update service callback descriptor. Each of
 * its two callbacks ignores the bundle, releases this object's pending task from the client's
 * connection, and then logs the callback's name.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

public abstract class AppUpdateCallbackBase extends BinderStub implements IInterface {
    public final AppUpdateClient client;
    public final Logger logger;
    public final PendingTask task;

    public AppUpdateCallbackBase(AppUpdateClient client, Logger logger, PendingTask task) {
        super();
        this.client = client;
        // attachInterface lets queryLocalInterface hand back this same object to callers in the
        // same process that ask for that descriptor.
        attachInterface(this, "com.google.android.play.core.appupdate.protocol.IAppUpdateServiceCallback");
        this.logger = logger;
        this.task = task;
    }

    public void onCompleteUpdate(Bundle bundle) {
        this.client.connection.release(this.task);
        this.logger.log("onCompleteUpdate", new Object[0]);
    }

    public void onRequestInfo(Bundle bundle) {
        this.client.connection.release(this.task);
        this.logger.log("onRequestInfo", new Object[0]);
    }
}
