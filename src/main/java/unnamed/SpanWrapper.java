package unnamed;

/** The span that marks an emoji in a text. */
public final class SpanWrapper {
    public final SpanInfo info;

    public SpanWrapper(SpanInfo info) {
        this.info = info;
    }
}
