package unnamed;

/** A fragment: the manager it was added to, once it has one. */
public class Fragment {
    public FragmentManager parentFragmentManager;

    /** Throws while the fragment is not associated with a manager. */
    public FragmentManager getParentFragmentManager() {
        if (parentFragmentManager == null) {
            throw new IllegalStateException(
                    "Fragment " + this + " not associated with a fragment manager.");
        }
        return parentFragmentManager;
    }
}
