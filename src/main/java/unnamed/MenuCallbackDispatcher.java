package unnamed;

import android.content.Context;
import android.view.ActionMode;
import android.view.MenuItem;

import java.util.ArrayList;

/**
 * Two roles: a platform ActionMode.Callback ({@link #delegate}) seen through the app's own action
 * modes, and the view-model lookup over a store, a factory and creation extras.
 */
public final class MenuCallbackDispatcher implements ActionItemHandler {
    public final Object delegate;
    public final Context context;
    public final MenuWrapperMap menuWrappers;
    public final ArrayList<ActionModeWrapper> modes = new ArrayList<>();

    public final ViewModelStore store;
    public final ViewModelFactory factory;
    public final ViewModelOwnerExtras extras;

    public MenuCallbackDispatcher(Context context, ActionMode.Callback callback) {
        this.context = context;
        this.delegate = callback;
        this.menuWrappers = new MenuWrapperMap();
        this.store = null;
        this.factory = null;
        this.extras = null;
    }

    public MenuCallbackDispatcher(ViewModelStore store, ViewModelFactory factory, ViewModelOwnerExtras extras) {
        this.store = store;
        this.factory = factory;
        this.extras = extras;
        this.delegate = null;
        this.context = null;
        this.menuWrappers = null;
    }

    /** The platform wrapper of {@code mode}, made once per mode. */
    public ActionModeWrapper obtainProxiedMode(ActionModeBase mode) {
        for (ActionModeWrapper wrapper : modes) {
            if (wrapper.wrapped == mode) return wrapper;
        }
        ActionModeWrapper wrapper = new ActionModeWrapper(context, mode);
        modes.add(wrapper);
        return wrapper;
    }

    @Override
    public boolean onActionItemClicked(ActionModeBase mode, MenuItem item) {
        return ((ActionMode.Callback) delegate).onActionItemClicked(obtainProxiedMode(mode), item);
    }

    /** The store's view model under {@code key}, made by the factory when absent or of another class. */
    public ViewModel create(ClassReference modelClass, String key) {
        ViewModel existing = store.get(key);
        if (modelClass.jclass.isInstance(existing)) return existing;
        ViewModel created = factory.create(modelClass, extras);
        store.put(key, created);
        return created;
    }
}
