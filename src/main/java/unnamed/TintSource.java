package unnamed;

/** A tint of a FocusRingState: one color (ColorStateSource) or a state list (StateListTint). */
public interface TintSource {
}
