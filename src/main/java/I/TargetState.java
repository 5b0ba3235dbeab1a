/*
 * Per-enemy tracking state for FireGun: the latest snapshot, motion counters updated on each scan,
 * and two stores created in the constructor. features() turns this state into a 12-value vector
 * and reads last.heading, so it needs a snapshot.
 */
package I;

import B.A;
import B.F;

public class TargetState {
   Snapshot last;
   A segmentStats;
   A waveStats;
   double velocity;
   double acceleration;
   double energy;
   double turnRate;
   double timeSinceDecel;
   double centerAngle;
   double wallAngle;
   double distance;
   double othersCount;
   double wallDistance;
   double shotsFired;
   double avgAbsVelocity;
   double timeSinceDirChange;
   int lateralDirection;

   public TargetState() {
      this.segmentStats = new F(12, 8000);
      this.waveStats = new F((new Wave()).features().length, 8000);
      this.shotsFired = 0.0D;
   }

   /**
    * The time counters map through 1/(1+t/7), so 0 ticks gives 1 and 7 ticks gives 0.5.
    */
   public final double[] features() {
      return new double[]{this.velocity / 16.0D, this.acceleration / 4.0D, this.turnRate / 0.174533D, 1.0D / (1.0D + this.timeSinceDecel / 7.0D), 1.0D / (1.0D + this.timeSinceDirChange / 7.0D), this.avgAbsVelocity / 80.0D, 1.0D / this.othersCount, Math.sin(this.centerAngle - this.last.heading) / 2.0D, Math.cos(this.centerAngle - this.last.heading) / 2.0D, 1.0D / (1.0D + this.distance / 200.0D), 1.0D / (1.0D + this.wallDistance / 200.0D), 1.0D / (1.0D + this.shotsFired / 250.0D)};
   }
}
