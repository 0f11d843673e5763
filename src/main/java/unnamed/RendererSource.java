package unnamed;

/** Makes the renderer (or its config) for a provider-backed emoji source. */
public interface RendererSource {
    Object createRenderer();
}
