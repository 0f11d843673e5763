package unnamed;

/** A tint of a FocusRingState: one color (SingleColorTint) or a state list (StateListTint). */
public interface TintSource {
}
