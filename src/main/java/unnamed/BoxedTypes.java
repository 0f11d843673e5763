/*
 * Turns a class reference into the class its values have once boxed.
 */
package unnamed;

public final class BoxedTypes {
    /** The class a reference stands for, with primitives boxed: int and Integer give Integer. */
    public static Class objectType(ClassReference reference) {
        Class jclass = reference.jclass;
        if (!jclass.isPrimitive()) {
            return jclass;
        }
        // Class.getName of a primitive class is its keyword, such as int.
        switch (jclass.getName()) {
            case "boolean": return Boolean.class;
            case "char": return Character.class;
            case "byte": return Byte.class;
            case "short": return Short.class;
            case "int": return Integer.class;
            case "float": return Float.class;
            case "long": return Long.class;
            case "double": return Double.class;
            // Only void is left among the primitive names, so it maps to Void.
            default: return Void.class;
        }
    }
}
