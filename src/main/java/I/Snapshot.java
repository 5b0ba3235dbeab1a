/*
 * One scanned enemy position, heading and tick, linked to the next scan.
 */
package I;

import java.awt.geom.Point2D;

public class Snapshot {
   Snapshot next;
   Point2D.Double position;
   double heading;
   long time;
}
