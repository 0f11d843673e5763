package unnamed;

import android.content.Context;

/** Renders with a config in the application's context. */
public final class Renderer {
    public final Context context;
    public final RendererConfig config;

    public Renderer(Context context, RendererConfig config) {
        this.context = context;
        this.config = config;
    }
}
