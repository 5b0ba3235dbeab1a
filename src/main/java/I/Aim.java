/*
 * A candidate firing point for FireGun, holding its angle from us, a width computed from 18 over
 * the distance, and the target's energy.
 */
package I;

import java.awt.geom.Point2D;

public class Aim {
   Point2D.Double position;
   double angle;
   double width;
   double enemyEnergy;

   public Aim(Point2D.Double myPosition, Point2D.Double pos, double enemyEnergy) {
      this.position = pos;
      this.angle = B.I_2.I(myPosition, pos);
      this.width = B.Z_2.B(18.0D / myPosition.distance(pos));
      this.enemyEnergy = enemyEnergy;
   }
}
