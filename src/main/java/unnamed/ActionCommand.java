package unnamed;

/** The command an AccessibilityActionCompat performs when the action is invoked. */
public interface ActionCommand {
}
