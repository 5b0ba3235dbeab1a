/*
 * Last known position, scan tick and alive flag for one enemy.
 */
package C;

import java.awt.geom.Point2D;

public class RadarEnemy {
   boolean alive;
   Point2D.Double position;
   long time;
}
