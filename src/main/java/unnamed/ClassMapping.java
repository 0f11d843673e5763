package unnamed;

public final class ClassMapping {
    /** Kotlin's simple name for a mapped Java class name ("int" gives "Int"), else null. */
    public static String kotlinName(String javaName) {
        String qualified = KotlinNames.lookup(javaName);
        return qualified == null ? null : qualified.substring(qualified.lastIndexOf('.') + 1);
    }
}
