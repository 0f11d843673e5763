/*
 * Builds, once when the class loads, a static map from Java type names to Kotlin's qualified
 * names. Both a primitive keyword and its java.lang box map to the same kotlin type, and a fixed
 * set of core and collection classes maps to kotlin or kotlin.collections names. lookup only reads
 * this shared map.
 */
package unnamed;

import java.util.HashMap;

/** Kotlin's qualified names for the Java classes Kotlin maps to its own types. */
public final class KotlinNames {
    public static final HashMap<String, String> names = new HashMap<>();

    static {
        // Pairs of a primitive keyword followed by its java.lang box's simple name; the loop steps
        // by two, so the array must keep an even length.
        String[] primitives = {"boolean", "Boolean", "char", "Character", "byte", "Byte", "short", "Short",
                "int", "Integer", "float", "Float", "long", "Long", "double", "Double"};
        for (int i = 0; i < primitives.length; i += 2) {
            // Capitalises the keyword: "int" becomes "kotlin.Int", and that one string is stored
            // for both "int" and "java.lang.Integer".
            String kotlin = "kotlin." + Character.toUpperCase(primitives[i].charAt(0)) + primitives[i].substring(1);
            names.put(primitives[i], kotlin);
            names.put("java.lang." + primitives[i + 1], kotlin);
        }
        names.put("java.lang.Object", "kotlin.Any");
        names.put("java.lang.String", "kotlin.String");
        names.put("java.lang.CharSequence", "kotlin.CharSequence");
        names.put("java.lang.Throwable", "kotlin.Throwable");
        names.put("java.lang.Cloneable", "kotlin.Cloneable");
        names.put("java.lang.Number", "kotlin.Number");
        names.put("java.lang.Comparable", "kotlin.Comparable");
        names.put("java.lang.Enum", "kotlin.Enum");
        names.put("java.lang.annotation.Annotation", "kotlin.Annotation");
        names.put("java.lang.Iterable", "kotlin.collections.Iterable");
        names.put("java.util.Iterator", "kotlin.collections.Iterator");
        names.put("java.util.Collection", "kotlin.collections.Collection");
        names.put("java.util.List", "kotlin.collections.List");
        names.put("java.util.Set", "kotlin.collections.Set");
        names.put("java.util.ListIterator", "kotlin.collections.ListIterator");
        names.put("java.util.Map", "kotlin.collections.Map");
        // The key uses the binary nested-class name with '$', as Class.getName() gives it, while
        // the Kotlin value uses a dot.
        names.put("java.util.Map$Entry", "kotlin.collections.Map.Entry");
    }

    /** Null when Kotlin has no own type for the Java class name. */
    public static String lookup(String javaName) {
        return names.get(javaName);
    }
}
