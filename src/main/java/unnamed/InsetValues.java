/*
 * Immutable per-side pixel insets: of() hands back the shared NONE for all-zero values, max()
 * combines two sets side by side, and equality compares the four sides.
 */
package unnamed;

import android.graphics.Insets;

/** Four inset sizes in pixels. */
public final class InsetValues {
    public static final InsetValues NONE = new InsetValues(0, 0, 0, 0);
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private InsetValues(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** All zero gives NONE. */
    public static InsetValues of(int left, int top, int right, int bottom) {
        // All-zero input needs no new object, so of(0, 0, 0, 0) == NONE.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return NONE;
        }
        return new InsetValues(left, top, right, bottom);
    }

    /** The larger value of each side. */
    public static InsetValues max(InsetValues a, InsetValues b) {
        // Example: (10, 24, 0, 0) and (0, 0, 0, 48) give (10, 24, 0, 48).
        return of(Math.max(a.left, b.left), Math.max(a.top, b.top), Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }

    public Insets toPlatformInsets() {
        return Insets.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InsetValues)) {
            return false;
        }
        InsetValues other = (InsetValues) o;
        return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
    }

    @Override
    public int hashCode() {
        // The hash folds the sides in order, so equal sides always give equal hashes, as equals
        // requires.
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }
}
