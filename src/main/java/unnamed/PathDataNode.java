/*
 * Holds one path command and its float arguments, and turns an elliptical arc into cubic Bezier
 * segments appended to an android Path. The arc code maps both endpoints onto a unit circle, picks
 * the center from the chord and the two flags, fixes the sweep direction, then appends one cubic
 * per slice of at most 45 degrees.
 */
package unnamed;

import android.graphics.Path;
import android.util.Log;

public final class PathDataNode {
    /**
     * Command character of this node.
     */
    public char type;
    /**
     * Arguments of the command.
     */
    public final float[] params;

    public PathDataNode(PathDataNode n) {
        this.type = n.type;
        this.params = FloatArrays.copyOf(n.params, n.params.length);
    }

    /**
     * Appends an elliptical arc from (x0, y0) to (x1, y1) with radii a and b, rotated by theta
     * degrees, as a sequence of cubic Bezier segments.
     */
    public static void arcToBezier(Path p,
                                   float x0,
                                   float y0,
                                   float x1,
                                   float y1,
                                   float a,
                                   float b,
                                   float theta,
                                   boolean large,
                                   boolean sweep) {
        final double thetaD = Math.toRadians(theta);
        final double cosTheta = Math.cos(thetaD);
        final double sinTheta = Math.sin(thetaD);
        // Start point in the unrotated frame, scaled to a unit circle.
        final double x1p = (x0 * cosTheta + y0 * sinTheta) / a;
        // Rotating by -theta and dividing by each radius turns the ellipse into a unit circle, so
        // a and b must be non-zero.
        final double y1p = (-x0 * sinTheta + y0 * cosTheta) / b;
        // End point in the same frame.
        final double x2p = (x1 * cosTheta + y1 * sinTheta) / a;
        final double y2p = (-x1 * sinTheta + y1 * cosTheta) / b;

        final double dx = x1p - x2p;
        final double dy = y1p - y2p;

        final double xmp = (x1p + x2p) / 2.0;
        final double ymp = (y1p + y2p) / 2.0;
        final double dsq = dx * dx + dy * dy;
        // Equal endpoints give no arc, and nothing is appended to p.
        if (dsq == 0.0) {
            Log.w("PathParser", " Points are coincident");
            return; // Points are coincident
        }
        // On the unit circle the center sits on the chord's perpendicular bisector at distance
        // sqrt(1 - dsq/4), and s is that distance over the chord length. disc is negative exactly
        // when dsq exceeds 4, meaning the points are more than a diameter apart.
        final double disc = 1.0 / dsq - 1.0 / 4.0;
        if (disc < 0.0) {
            Log.w("PathParser", "Points are too far apart " + dsq);
            // Example: dsq = 9 gives a chord of 3 and adjust of about 1.5. With both radii scaled
            // by that, the scaled chord is about 1.99999, just under a diameter, so the recursive
            // call gets a non-negative disc.
            final float adjust = (float) (Math.sqrt(dsq) / 1.99999);
            arcToBezier(p, x0, y0, x1, y1, a * adjust,
                    b * adjust, theta, large, sweep);
            return; // Points are too far apart
        }
        final double s = Math.sqrt(disc);
        final double sdx = s * dx;
        final double sdy = s * dy;
        final double cx2;
        final double cy2;
        // The flags pick one of the two candidate centers, offset from the midpoint perpendicular
        // to the chord on one side or the other.
        if (large == sweep) {
            cx2 = xmp - sdy;
            cy2 = ymp + sdx;
        } else {
            cx2 = xmp + sdy;
            cy2 = ymp - sdx;
        }

        final double eta0 = Math.atan2(y1p - cy2, x1p - cx2);

        final double eta1 = Math.atan2(y2p - cy2, x2p - cx2);

        double sweepAngle = eta1 - eta0;
        // Makes the sign of the sweep follow the sweep flag. For example, eta1 - eta0 = -PI/2 with
        // sweep true becomes 3*PI/2.
        if (sweep != (sweepAngle >= 0)) {
            if (sweepAngle > 0) {
                sweepAngle -= 2 * Math.PI;
            } else {
                sweepAngle += 2 * Math.PI;
            }
        }

        // Undo the scaling and rotation of the center of the ellipse.
        final double cx3 = cx2 * a;
        final double cy3 = cy2 * b;
        final double cx = cx3 * cosTheta - cy3 * sinTheta;
        final double cy = cx3 * sinTheta + cy3 * cosTheta;

        // One segment per started quarter of PI, so no segment spans more than 45 degrees; a sweep
        // of 3*PI/2 gives 6 segments.
        final int numSegments = (int) Math.ceil(Math.abs(sweepAngle * 4 / Math.PI));

        double eta = eta0;
        final double cosEta = Math.cos(eta);
        final double sinEta = Math.sin(eta);
        double p1x = x0;
        double p1y = y0;
        double ep1x = -cosTheta * a * sinEta - sinTheta * b * cosEta;
        double ep1y = -sinTheta * a * sinEta + cosTheta * b * cosEta;
        final double anglePerSegment = sweepAngle / numSegments;
        for (int i = 0; i < numSegments; i++) {
            double eta2 = eta + anglePerSegment;
            final double sinEta2 = Math.sin(eta2);
            final double cosEta2 = Math.cos(eta2);
            final double p2x = cx + a * cosTheta * cosEta2 - b * sinTheta * sinEta2;
            final double p2y = cy + a * sinTheta * cosEta2 + b * cosTheta * sinEta2;
            final double ep2x = -a * cosTheta * sinEta2 - b * sinTheta * cosEta2;
            final double ep2y = -a * sinTheta * sinEta2 + b * cosTheta * cosEta2;
            // alpha scales the endpoint tangents into control-point offsets, so the cubic
            // approximates the arc from eta to eta2.
            final double tanDiff2 = Math.tan((eta2 - eta) / 2);
            final double alpha =
                    Math.sin(eta2 - eta) * (Math.sqrt(4 + (3 * tanDiff2 * tanDiff2)) - 1) / 3;
            final double q1x = p1x + alpha * ep1x;
            final double q1y = p1y + alpha * ep1y;
            final double q2x = p2x - alpha * ep2x;
            final double q2y = p2y - alpha * ep2y;

            p.rLineTo(0.0f, 0.0f);

            // cubicTo starts from the path's current point, so p must already be at (x0, y0)
            // before the first segment.
            p.cubicTo((float) q1x,
                    (float) q1y,
                    (float) q2x,
                    (float) q2y,
                    (float) p2x,
                    (float) p2y);
            eta = eta2;
            p1x = p2x;
            p1y = p2y;
            ep1x = ep2x;
            ep1y = ep2y;
        }
    }

    /**
     * Constructor for a node of the given type with the given arguments.
     *
     * @param type The type of the node
     */
    public PathDataNode(char type, float[] params) {
        // The array is stored as given, not copied, so later writes by the caller show up in
        // params.
        this.type = type;
        this.params = params;
    }
}
