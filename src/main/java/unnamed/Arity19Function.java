package unnamed;

/** The function type of arity 19; ClassReference maps it to index 19. */
public interface Arity19Function extends FunctionType {
}
