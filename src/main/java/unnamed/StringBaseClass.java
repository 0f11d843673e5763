package unnamed;

/** Base of CharSequenceUtils. */
public abstract class StringBaseClass {
}
