package unnamed;

/** A factory that makes holders of one kind. */
public final class IntFactory {
    public final int kind;

    public IntFactory(int kind) {
        this.kind = kind;
    }
}
