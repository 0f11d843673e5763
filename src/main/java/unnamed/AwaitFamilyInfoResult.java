package unnamed;

/** Waits for a font family's info from a provider. */
public final class AwaitFamilyInfoResult {
}
