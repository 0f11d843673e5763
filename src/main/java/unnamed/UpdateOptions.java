package unnamed;

/** Options of one update request: 0 is an immediate update, 1 a flexible one. */
public final class UpdateOptions {
    public final int updateType;

    public UpdateOptions(int updateType) {
        this.updateType = updateType;
    }
}
