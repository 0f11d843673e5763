package unnamed;

/** Observer of a changing value. */
public interface ValueObserver {
    void onChanged(Object data);
}
