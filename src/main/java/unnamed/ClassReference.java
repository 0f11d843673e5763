/*
 * Wraps a Java Class and gives it a display name and value equality. A static table maps the 23
 * function interfaces, Arity0Function to Arity22Function, to their arity. computeSimpleName picks
 * a name by the kind of class: anonymous, local, array or other. It looks up mapped names through
 * ClassMapping.kotlinName.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Equality and hashing both go through BoxedTypes.objectType, so two references compare by that
 * result, not by the identity of jclass.
 */
public final class ClassReference {
  // Maps each function interface to its position in the list below.
  public static final Map functionClasses;

  /**
   * The wrapped class; every name computed here is read from it.
   */
  public final Class<?> jclass;

  static {
    // Order matters: Arity0Function gets index 0 and ArityNFunction gets index N, so the index
    // equals the arity. The list has 23 entries, 0 to 22.
    List classes = Arrays.asList(new Class[] {Arity0Function.class, Arity1Function.class,
        Arity2Function.class, Arity3Function.class, Arity4Function.class, Arity5Function.class,
        Arity6Function.class, Arity7Function.class, Arity8Function.class, Arity9Function.class,
        Arity10Function.class, Arity11Function.class, Arity12Function.class, Arity13Function.class,
        Arity14Function.class, Arity15Function.class, Arity16Function.class, Arity17Function.class,
        Arity18Function.class, Arity19Function.class, Arity20Function.class, Arity21Function.class,
        Arity22Function.class});
    ArrayList entries = new ArrayList<>(classes.size());
    Iterator iterator = classes.iterator();
    int index = 0;
    while (iterator.hasNext()) {
      Object next = iterator.next();
      // Guards the int counter against wrapping negative; with 23 entries it reaches only 22.
      if (index < 0) {
        throw new ArithmeticException("Index overflow has happened.");
      }
      entries.add(new ValuePair((Class) next, Integer.valueOf(index)));
      index++;
    }
    functionClasses = MapUtils.fromPairs(entries);
  }

  public ClassReference(Class<?> jclass) {
    this.jclass = jclass;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ClassReference && BoxedTypes.objectType(this).equals(BoxedTypes.objectType((ClassReference) other));
  }

  @Override
  public int hashCode() {
    return BoxedTypes.objectType(this).hashCode();
  }

  @Override
  public String toString() {
    return this.jclass + " (Kotlin reflection is not available)";
  }

  /**
   * Returns null for anonymous classes, so callers must handle a missing name.
   */
  public String computeSimpleName() {
    if (this.jclass.isAnonymousClass()) {
      return null;
    } else if (this.jclass.isLocalClass()) {
      String simpleName = this.jclass.getSimpleName();
      Method enclosingMethod = this.jclass.getEnclosingMethod();
      // A local class's simple name is cut after the name of its enclosing method, or else its
      // enclosing constructor, followed by '$'.
      if (enclosingMethod != null) {
        return CharSequenceUtils.substringAfter(simpleName, enclosingMethod.getName() + '$');
      } else {
        Constructor enclosingConstructor = this.jclass.getEnclosingConstructor();
        if (enclosingConstructor != null) {
          return CharSequenceUtils.substringAfter(simpleName, enclosingConstructor.getName() + '$');
        } else {
          // With neither enclosing member, everything up to the first '$' is dropped: "a$B" gives
          // index 1 and returns "B". A name without '$' is kept whole.
          int dollarIndex = simpleName.indexOf('$', 0);
          return dollarIndex == -1 ? simpleName : simpleName.substring(dollarIndex + 1, simpleName.length());
        }
      }
    } else if (this.jclass.isArray()) {
      Class componentType = this.jclass.getComponentType();
      String arrayName;
      // Only primitive components get a specific name: a mapped component name X yields "XArray".
      // Object components, or an unmapped primitive, fall back to "Array".
      if (!componentType.isPrimitive()) {
        arrayName = null;
      } else {
        String componentName = ClassMapping.kotlinName(componentType.getName());
        if (componentName == null) {
          arrayName = null;
        } else {
          arrayName = componentName + "Array";
        }
      }

      if (arrayName == null) {
        arrayName = "Array";
      }

      return arrayName;
    } else {
      // Other classes use the mapped name when ClassMapping knows the full Java name, and
      // otherwise the plain simple name.
      String kotlinName = ClassMapping.kotlinName(this.jclass.getName());
      return kotlinName == null ? this.jclass.getSimpleName() : kotlinName;
    }
  }
}
