package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * A {@link View.OnClickListener} that runs a {@link Runnable}, either directly or after haptic
 * feedback on the clicked view.
 */
public final class RunnableClickListener implements View.OnClickListener {
  // 0 runs the action directly; any other value gives haptic feedback first.
  public final int mode;

  private static final int RUN = 0;

  public final Runnable action;

  /**
   * The mode is fixed at construction, and onClick switches on it for every click.
   */
  public RunnableClickListener(Runnable action, int mode) {
    this.mode = mode;
    this.action = action;
  }

  @Override
  public final void onClick(View view) {
    switch (mode) {
      case RUN:
        action.run();
        break;
      default:
        {
          // The haptic feedback comes from the clicked view and happens before the action runs.
          view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
          action.run();
          break;
        }
    }
  }
}
