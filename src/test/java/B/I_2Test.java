/*
 * Checks I_2 on an 800 by 600 field against hand-worked points, covering projection, margins,
 * corners, drive commands, simulated paths, and orbit and escape points for bullet power 2, whose
 * speed is 14.
 */
package B;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;
import java.util.List;

import org.junit.jupiter.api.Test;

import robocode.Rules;
import robocode.util.Utils;

class I_2Test {
   private final I_2 field = new I_2();

   /**
    * JUnit makes a new instance for each test, so the constructor sets the field size before every
    * test.
    */
   I_2Test() {
      this.field.I(800.0D, 600.0D);
   }

   private static void assertPoint(double x, double y, Point2D.Double actual) {
      assertEquals(x, actual.x, 1e-9, actual.toString());
      assertEquals(y, actual.y, 1e-9, actual.toString());
   }

   @Test
   void bearingAndProjectionAgree() {
      Point2D.Double from = new Point2D.Double(100.0D, 200.0D);
      // Bearing 0 points along +y and pi/2 along +x, so 10 units go to (100, 210) and (110, 200).
      assertPoint(100.0D, 210.0D, I_2.I(from, 0.0D, 10.0D));
      assertPoint(110.0D, 200.0D, I_2.I(from, Math.PI / 2.0D, 10.0D));
      Point2D.Double to = I_2.I(from, -2.5D, 70.0D);
      assertEquals(-2.5D, I_2.I(from, to), 1e-9);
      assertEquals(70.0D, from.distance(to), 1e-9);
      assertPoint(130.0D, 240.0D, I_2.Z(from, new Point2D.Double(160.0D, 280.0D), 0.5D));
   }

   @Test
   void fieldClampCornersAndSides() {
      assertFalse(this.field.I(new Point2D.Double(17.0D, 300.0D), 18.0D));
      // Bounds are inclusive: 600 minus 18 is 582, so a point exactly on the margin still counts
      // as inside.
      assertTrue(this.field.I(new Point2D.Double(18.0D, 582.0D), 18.0D));
      assertPoint(18.0D, 582.0D, this.field.Z(new Point2D.Double(-5.0D, 700.0D), 18.0D));
      assertPoint(800.0D, 0.0D, this.field.I(new Point2D.Double(700.0D, 100.0D)));
      // (10, 590) is about 14.1 from the corner (0, 600), at bearing 3pi/4 from it, so it moves to
      // 100 along that bearing, about (70.7, 529.3).
      assertPoint(100.0D * Math.sqrt(0.5D), 600.0D - 100.0D * Math.sqrt(0.5D), this.field.C(new Point2D.Double(10.0D, 590.0D), 100.0D));
      assertPoint(400.0D, 300.0D, this.field.C(new Point2D.Double(400.0D, 300.0D), 100.0D));
      Point2D.Double origin = new Point2D.Double(400.0D, 300.0D);
      assertPoint(450.0D, 300.0D, this.field.I(origin, new Point2D.Double(400.0D, 400.0D), 1, 50.0D));
      assertPoint(350.0D, 300.0D, this.field.I(origin, new Point2D.Double(400.0D, 400.0D), -1, 50.0D));
   }

   @Test
   void driveCommandsTurnTheShortWayAndBackUpWhenTheDestinationIsBehind() {
      Point2D.Double position = new Point2D.Double(400.0D, 300.0D);
      double[] ahead = this.field.I(position, new Point2D.Double(400.0D, 400.0D), 0.0D);
      assertEquals(0.0D, ahead[0], 1e-9);
      assertEquals(8.0D, ahead[1], 1e-9);
      assertEquals(100.0D, ahead[2], 1e-9);
      // The raw bearing, -pi + atan(0.1), is a turn of more than pi/2, so the commands turn pi the
      // other way to atan(0.1) and negate the distance to back up.
      double[] behind = this.field.I(position, new Point2D.Double(390.0D, 200.0D), 0.0D);
      assertEquals(Math.atan(0.1D), behind[0], 1e-9);
      assertEquals(-Math.sqrt(10100.0D), behind[2], 1e-9);
      // Bearing atan(2), about 1.11 rad, needs no reversal; its limit 8 cos turn is about 3.58,
      // below about 7.96 for atan(0.1).
      double[] sharp = this.field.I(position, new Point2D.Double(500.0D, 350.0D), 0.0D);
      assertTrue(sharp[1] < behind[1] && behind[1] < 8.0D);
   }

   @Test
   void thePathEndsAtTheDestinationWithinTheTurnRateAndTheSpeedLimit() {
      Point2D.Double start = new Point2D.Double(100.0D, 100.0D);
      Point2D.Double destination = new Point2D.Double(300.0D, 400.0D);
      List path = this.field.I(start, 0.0D, 0.0D, destination);
      assertEquals(start, path.get(0));
      assertTrue(((Point2D.Double)path.get(path.size() - 1)).distance(destination) < 1.0D);
      assertTrue(path.size() < 60, "ticks: " + path.size());
      double heading = 0.0D;
      for(int i = 1; i < path.size(); ++i) {
         Point2D.Double from = (Point2D.Double)path.get(i - 1);
         Point2D.Double to = (Point2D.Double)path.get(i);
         assertTrue(from.distance(to) <= 8.0D + 1e-9);
         // A bearing between nearly equal points would not show a heading, so such steps are
         // skipped.
         if(from.distance(to) > 1e-6) {
            double direction = I_2.I(from, to);
            assertTrue(Math.abs(Utils.normalRelativeAngle(direction - heading)) <= Rules.MAX_TURN_RATE_RADIANS + 1e-9);
            heading = direction;
         }
      }

      // The destination lies beyond the 18 margin, so each step is clamped to y 18 and never comes
      // within 1 of y 0; the 100-tick limit stops it at 101 points.
      List stopped = this.field.I(new Point2D.Double(400.0D, 30.0D), 8.0D, Math.PI, new Point2D.Double(400.0D, 0.0D));
      assertEquals(101, stopped.size(), "a destination beyond the wall is never reached");
      assertEquals(18.0D, ((Point2D.Double)stopped.get(100)).y, 1e-9);
   }

   @Test
   void orbitAndEscapePointsFallOnTheirSidesWithinTheMaxEscapeAngle() {
      Point2D.Double enemy = new Point2D.Double(400.0D, 100.0D);
      Point2D.Double position = new Point2D.Double(400.0D, 400.0D);
      double escape = I_2.I(2.0D);
      assertEquals(Math.asin(8.0D / 14.0D), escape, 1e-9);
      // From the enemy the robot lies at bearing 0, so the orbit point sits at bearing asin(8/14)
      // and radius 300, inside the field and left unclamped.
      Point2D.Double orbit = this.field.I(position, 1, enemy, 300.0D, 2.0D);
      assertEquals(escape, I_2.I(enemy, orbit), 1e-9);
      assertEquals(300.0D, enemy.distance(orbit), 1e-9);

      // Heading east from due north of the enemy, the robot already moves clockwise, so that side
      // reaches more angle.
      Point2D.Double clockwise = this.field.I(1, position, 8.0D, Math.PI / 2.0D, enemy, 2.0D);
      Point2D.Double anticlockwise = this.field.I(-1, position, 8.0D, Math.PI / 2.0D, enemy, 2.0D);
      double clockwiseAngle = I_2.I(enemy, clockwise);
      double anticlockwiseAngle = I_2.I(enemy, anticlockwise);
      assertTrue(clockwiseAngle > 0.0D && clockwiseAngle <= escape, "clockwise: " + clockwiseAngle);
      assertTrue(anticlockwiseAngle < 0.0D && -anticlockwiseAngle <= escape, "anticlockwise: " + anticlockwiseAngle);
      assertTrue(-anticlockwiseAngle < clockwiseAngle, "moving clockwise, it can get farther that way");
   }
}
