/*
 * Logs each connect and disconnect callback through the owner's logger and posts the follow-up
 * work as a task on the owner's handler rather than running it inside the callback; the connected
 * task carries the binder.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceConnectionImpl implements ServiceConnection {
   public final ServiceConnectionHost owner;

   public ServiceConnectionImpl(ServiceConnectionHost owner) {
      this.owner = owner;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      owner.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", name);
      owner.getHandler().post(new ConnectedTask(this, binder));
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      owner.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", name);
      owner.getHandler().post(new DisconnectedTask(this, 1));
   }
}
