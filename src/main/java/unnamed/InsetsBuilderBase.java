package unnamed;

/**
 * Builds a WindowInsetsWrapper. Insets set per type (typeInsets: index 0 status bars, 1 navigation
 * bars) are folded into the system window insets by applyPendingInsets before building.
 */
public abstract class InsetsBuilderBase {
    public final WindowInsetsWrapper insets;
    public InsetValues[] typeInsets;
    public InsetValues stableInsets;

    public InsetsBuilderBase() {
        this(new WindowInsetsWrapper());
    }

    public InsetsBuilderBase(WindowInsetsWrapper insets) {
        this.insets = insets;
    }

    public abstract WindowInsetsWrapper build();

    public abstract void setStableInsets(InsetValues insets);

    public abstract void setSystemWindowInsets(InsetValues insets);

    /** The system window insets become the larger of the status and navigation bar insets set. */
    public final void applyPendingInsets() {
        if (typeInsets == null || (typeInsets[0] == null && typeInsets[1] == null)) {
            return;
        }
        InsetValues status = typeInsets[0] != null ? typeInsets[0] : InsetValues.NONE;
        InsetValues navigation = typeInsets[1] != null ? typeInsets[1] : InsetValues.NONE;
        setSystemWindowInsets(InsetValues.max(status, navigation));
    }
}
