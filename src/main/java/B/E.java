package B;

import java.awt.geom.Point2D;

// A robot's predicted state at one tick.
public class E {
   // Time.
   public long I;
   // Position.
   public Point2D.Double Z;
   // Velocity.
   public double B;
   // Heading, radians.
   public double C;
}
