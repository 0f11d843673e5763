package unnamed;

/** A fragment: the manager it was added to, once it has one. */
public class BindingHost {
    public FragmentLogger parentFragmentManager;

    /** Throws while the fragment is not associated with a manager. */
    public FragmentLogger getParentFragmentManager() {
        if (parentFragmentManager == null) {
            throw new IllegalStateException(
                    "Fragment " + this + " not associated with a fragment manager.");
        }
        return parentFragmentManager;
    }
}
