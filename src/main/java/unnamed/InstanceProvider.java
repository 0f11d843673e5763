package unnamed;

/** Supplies an instance; DoubleCheck caches the first one. */
public interface InstanceProvider {
    Object get();
}
