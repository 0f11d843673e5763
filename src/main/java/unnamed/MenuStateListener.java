package unnamed;

/** Observer of a changing value. */
public interface MenuStateListener {
    void onChanged(Object data);
}
