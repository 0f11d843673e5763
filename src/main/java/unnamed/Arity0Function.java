/*
 * Function type that takes no arguments and returns an Object from getValue.
 */
package unnamed;

public interface Arity0Function extends FunctionType {
  Object getValue();
}
