package unnamed;

/** A node of the emoji trie; table gives the metadata of the emoji that ends here, per thread. */
public final class CharNode {
    public final ThreadLocal<ByteTable> table = new ThreadLocal<>();
}
