package unnamed;

/** The settings a RendererSource hands to a Renderer. */
public final class RendererConfig {
}
