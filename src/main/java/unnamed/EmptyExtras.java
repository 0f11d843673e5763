package unnamed;

/** Creation extras holding nothing. */
public final class EmptyExtras extends ViewModelOwnerExtras {
    public static final EmptyExtras INSTANCE = new EmptyExtras();
}
