package unnamed;

/** A listener of a sheet behaviour, made by its holder; kind says which event it follows. */
public final class SheetListener {
    public final Object owner;
    public final int kind;

    public SheetListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
