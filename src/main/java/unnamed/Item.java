package unnamed;

/** An item that ItemCallback is told about. */
public interface Item {
}
