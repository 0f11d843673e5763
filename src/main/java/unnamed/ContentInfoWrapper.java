package unnamed;

/** Content passed into a view, seen through its ContentPayload. */
public final class ContentInfoWrapper {
    public final ContentPayload compat;

    public ContentInfoWrapper(ContentPayload compat) {
        this.compat = compat;
    }

    @Override
    public String toString() {
        return compat.toString();
    }
}
