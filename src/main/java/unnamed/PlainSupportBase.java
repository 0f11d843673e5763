/*
 * Adds no members to ViewBaseClass; it only names an abstract subtype.
 */
package unnamed;

public abstract class PlainSupportBase extends ViewBaseClass {
}
