/*
 * Traces a corner cut straight across instead of rounded, scaled by interpolation.
 */
package unnamed;

public final class CutCornerTreatment extends PinCrypto
{
    @Override
    public final void addCornerToPath(final PathBuilder pathBuilder, final float size, final float interpolation) {
        final float radius = interpolation * size;
        pathBuilder.reset(radius, 180.0f, 90.0f);
        final double sin = Math.sin(Math.toRadians(90.0));
        final double distance = radius;
        // sin 90° is 1 and sin 0° is 0, so size 10 at interpolation 0.5 ends at (5, 0).
        pathBuilder.lineTo((float)(sin * distance), (float)(Math.sin(Math.toRadians(0.0)) * distance));
    }
}
