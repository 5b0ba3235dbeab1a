/*
 * Records one virtual bullet for FireGun: where and when it was fired, its speed, and the target's
 * movement and surroundings at that moment. guessFactor turns a position into a signed fraction of
 * the angle to leftLimit or rightLimit, pointAt turns such a factor back into a point, and
 * features() gives the 15 values waveStats uses.
 */
package I;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

public class Wave {
   long time;
   Point2D.Double origin;
   double power;
   double bulletSpeed;
   double baseAngle;
   double targetDistance;
   double lateralVelocity;
   double lateralAccel;
   double advanceVelocity;
   double shotsFired;
   double timeSinceDecel;
   double timeSinceDirChange;
   double avgAbsVelocity;
   double leftAngle;
   double rightAngle;
   Point2D.Double target;
   Point2D.Double leftLimit;
   Point2D.Double rightLimit;
   double nearestFactor;
   double wallAngle;
   double ticksSinceFire;
   int direction;

   /**
    * Negative factors lie toward leftLimit and the rest toward rightLimit, each passed as a
    * magnitude.
    */
   public final Point2D.Double pointAt(double factor) {
      return factor < 0.0D?B.I_2.Z(this.target, this.leftLimit, -factor):B.I_2.Z(this.target, this.rightLimit, factor);
   }

   public final double guessFactor(Point2D.Double position) {
      double targetAngle = B.I_2.I(this.origin, this.target);
      double positionAngle = Utils.normalRelativeAngle(B.I_2.I(this.origin, position) - targetAngle);
      double factor;
      // The factor is positive on the direction side. With direction 1, an offset of 0.1 rad
      // against a right limit at 0.4 gives 0.25, and -0.1 against a left limit at -0.4 gives
      // -0.25.
      if(positionAngle * this.direction > 0.0D) {
         factor = positionAngle / Utils.normalRelativeAngle(B.I_2.I(this.origin, this.rightLimit) - targetAngle);
      } else {
         factor = -positionAngle / Utils.normalRelativeAngle(B.I_2.I(this.origin, this.leftLimit) - targetAngle);
      }

      return B.I_2.I(-1.0D, factor, 1.0D);
   }

   public final double[] features() {
      // The last value is 25/ticksSinceFire: 5 ticks gives 5.0, and the round-start 500 gives
      // 0.05.
      return new double[]{this.power / Rules.MAX_BULLET_POWER, 1.0D / (1.0D + this.targetDistance / 200.0D), this.lateralVelocity / Rules.MAX_VELOCITY, this.lateralAccel / 4.0D, this.advanceVelocity / 16.0D, 1.0D / (1.0D + this.timeSinceDecel / 7.0D), 1.0D / (1.0D + this.timeSinceDirChange / 7.0D), this.avgAbsVelocity / 80.0D, Math.abs(Utils.normalRelativeAngle(this.rightAngle - this.baseAngle)) / B.I_2.I(this.power), Math.abs(Utils.normalRelativeAngle(this.leftAngle - this.baseAngle)) / B.I_2.I(this.power), this.direction * Math.sin(this.wallAngle - this.baseAngle) / 2.0D, Math.cos(this.wallAngle - this.baseAngle) / 2.0D, 1.0D / (1.0D + this.shotsFired / 250.0D), this.nearestFactor / 2.0D, 1.0D / (this.ticksSinceFire / 25.0D)};
   }
}
