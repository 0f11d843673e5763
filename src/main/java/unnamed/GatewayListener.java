package unnamed;

/** Owner that handles the gateway screen's Retry and Cancel (an ActivityRef). */
public interface GatewayListener {
}
