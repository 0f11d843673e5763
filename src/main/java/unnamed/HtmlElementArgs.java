package unnamed;

/** Argument class of the accessibility actions that take HtmlElement arguments. */
public final class HtmlElementArgs {
}
