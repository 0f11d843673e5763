/*
 * Builds view models by reflection, calling the no-argument constructor of the referenced class;
 * the extras are ignored.
 */
package unnamed;

/** Makes view models through their no-argument constructor. */
public class ViewModelFactory {
    public static final ViewModelFactory INSTANCE = new ViewModelFactory();

    public ViewModel create(ClassReference modelClass, ViewModelOwnerExtras extras) {
        try {
            return (ViewModel) modelClass.jclass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Reflective failures, such as no no-argument constructor, an abstract class or a
            // throwing constructor, are rethrown unchecked with the class named.
            throw new RuntimeException("Cannot create an instance of " + modelClass.jclass, e);
        }
    }
}
