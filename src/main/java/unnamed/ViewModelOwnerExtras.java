package unnamed;

/** The creation extras an owner hands to its view-model factory. */
public class ViewModelOwnerExtras extends CreationExtras {
}
