package unnamed;

/** Base of PlainSupportBase. */
public abstract class ViewBaseClass {
}
