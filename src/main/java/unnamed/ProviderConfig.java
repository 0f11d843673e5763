package unnamed;

import android.content.Context;

/** A font provider's settings; appContext is the application context the provider is asked in. */
public final class ProviderConfig {
    public Context appContext;
}
