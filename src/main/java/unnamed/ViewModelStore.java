package unnamed;

import java.util.HashMap;

/** The view models of one owner, by key. */
public final class ViewModelStore {
    public final HashMap<String, ViewModel> map = new HashMap<>();

    public ViewModel get(String key) {
        return map.get(key);
    }

    public void put(String key, ViewModel model) {
        map.put(key, model);
    }
}
