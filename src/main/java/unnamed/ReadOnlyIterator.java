/*
 * Iterates over either an IndexedCollection or an Object[] without changing it, keeping its
 * position in index; remove always throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Read-only iterator; kind 0 walks an IndexedCollection, any other kind an Object[]. */
public class ReadOnlyIterator implements Iterator, ReadOnlyMarker {
   /**
    * The next position to return; it starts at 0.
    */
   public int index;
   public final int kind;
   public final Object source;

   public ReadOnlyIterator(Object source, int kind) {
      this.kind = kind;
      this.source = source;
   }

   @Override
   public final boolean hasNext() {
      switch(kind) {
      case 0:
         return this.index < ((IndexedCollection) source).getSize();
      default:
         return this.index < ((Object[]) source).length;
      }
   }

   @Override
   public final Object next() {
      switch(kind) {
      case 0:
         // Past the end, the collection kind throws NoSuchElementException before reading.
         if (!this.hasNext()) {
            throw new NoSuchElementException();
         }
         return ((IndexedCollection) source).get(this.index++);
      default:
         try {
            // The array kind reads first; when it runs off the end it steps index back so that it
            // stays at the length, then throws NoSuchElementException.
            return ((Object[]) source)[this.index++];
         } catch (ArrayIndexOutOfBoundsException e) {
            --this.index;
            throw new NoSuchElementException(e.getMessage());
         }
      }
   }

   @Override
   public final void remove() {
      switch(this.kind) {
      case 0:
         throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      default:
         throw new UnsupportedOperationException("Operation is not supported for read-only collection");
      }
   }
}
