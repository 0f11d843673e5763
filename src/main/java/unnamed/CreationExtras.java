/*
 * Holds extras in an insertion-ordered map and bases equality, hash and text form on that map
 * alone, so any two CreationExtras with equal entries compare equal, whatever their subclass.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class CreationExtras  {

   public final LinkedHashMap extras = new LinkedHashMap<>();

   @Override
   public final boolean equals(Object other) {
      if(other instanceof CreationExtras) {
         if(this.extras.equals(((CreationExtras) other).extras)) {
            return true;
         }
      }
      return false;
   }

   @Override
   public final int hashCode() {
      return this.extras.hashCode();
   }

   @Override
   public final String toString() {
      return "CreationExtras(extras=" + this.extras + ")";
   }
}
