package unnamed;

import java.util.HashMap;

/** The view models of one owner, by key. */
public final class ViewModelStore {
    public final HashMap<String, ViewModelResult> map = new HashMap<>();

    public ViewModelResult get(String key) {
        return map.get(key);
    }

    public void put(String key, ViewModelResult model) {
        map.put(key, model);
    }
}
