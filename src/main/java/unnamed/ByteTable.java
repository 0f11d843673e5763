package unnamed;

import java.nio.ByteBuffer;

/** A flatbuffer table: its position in the buffer and the lookup of its fields through the vtable. */
public final class ByteTable {
    public final ByteBuffer buffer;
    public final int base;

    public ByteTable(ByteBuffer buffer, int base) {
        this.buffer = buffer;
        this.base = base;
    }

    /** Where field vtableOffset lies relative to base, or 0 when the table lacks that field. */
    public int offsetOf(int vtableOffset) {
        int vtable = base - buffer.getInt(base);
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }
}
