package unnamed;

/** A fragment operation whose animator can be cancelled. */
public final class OperationRecord {
}
