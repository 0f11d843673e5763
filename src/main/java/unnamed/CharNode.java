package unnamed;

import java.nio.ByteBuffer;

/** A node of the emoji trie; table gives each thread its view of the metadata of the emoji ending here. */
public final class CharNode {
    public final ThreadLocal<ByteTable> table;

    public CharNode(final ByteBuffer metadata, final int position) {
        this.table = new ThreadLocal<ByteTable>() {
            @Override
            protected ByteTable initialValue() {
                return new ByteTable(metadata, position);
            }
        };
    }
}
