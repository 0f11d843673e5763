package unnamed;

/** A value that completes a {@link PendingResult}. */
public interface Result {
}
