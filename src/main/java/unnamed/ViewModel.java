package unnamed;

/** Base of the view models kept in a ViewModelStore. */
public abstract class ViewModel {
}
