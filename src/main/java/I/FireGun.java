/*
 * Chooses where and how hard to fire by blending pattern-matched and wave-based aims.
 * onScannedRobot keeps a TargetState per enemy, links each scan to the previous one and stores its
 * feature vector with the snapshot. In one-on-one, addWave records a wave each turn and, once a
 * wave passes the target, stores the guess factor it observed. onTurn picks the nearest known
 * enemy, sets fire power and gathers Aim candidates, and pickBestAim keeps the aim that the others
 * overlap most. The gun fires only when its remaining turn is within tolerance.
 */
package I;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import cb.mega.Component;
import robocode.BulletHitEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

public class FireGun extends Component {
   /**
    * Built in init with the battlefield size; it later supplies the wave limits, the intercept
    * acceptance check and the coordinates used for the right and top wall points.
    */
   private B.I_2 geometry;
   /**
    * Maps enemy name to TargetState; entries survive rounds, and onRoundStart resets only their
    * per-round fields.
    */
   private HashMap targets;
   /**
    * Aim points rebuilt each turn by collectAims and addWave, and drawn by onPaint.
    */
   private ArrayList candidates;
   private Point2D.Double bestTarget;
   private Point2D.Double myPosition;
   private double myEnergy;
   /**
    * bestWeight and bestEnemyEnergy are written by pickBestAim but read by setFirePower on the
    * following turn, because fire power is set before this turn's aims are compared.
    */
   private double bestWeight;
   private double bestEnemyEnergy;
   private double firePower;
   /**
    * Waves still in flight, one-on-one only; each is removed once it has passed the target.
    */
   private ArrayList waves;
   private long time;
   private boolean simpleMode;
   /**
    * Incremented on every status event and zeroed on a one-on-one shot; it starts at 500 each
    * round, so early waves read as long after a shot.
    */
   private double ticksSinceFire;
   /**
    * Cumulative bullet power fired and hit over all rounds; neither is ever reset.
    */
   private double firedPower;
   private double hitPower;

   public FireGun(boolean simpleMode) {
      this.simpleMode = simpleMode;
   }

   public final void init() {
      this.setName("FireGun");
      this.geometry = new B.I_2();
      this.geometry.I(this.getBattlefieldWidth(), this.getBattlefieldHeight());
      this.targets = new HashMap();
      this.candidates = new ArrayList();
      this.bestTarget = null;
      this.myPosition = new Point2D.Double();
      this.waves = new ArrayList();
   }

   public final void onRoundStart() {
      this.myEnergy = 100.0D;
      Iterator iterator = this.targets.keySet().iterator();

      while(iterator.hasNext()) {
         String enemyName = (String)iterator.next();
         TargetState enemy = (TargetState)this.targets.get(enemyName);
         // Setting last to null removes the enemy from targeting until it is rescanned and starts
         // a fresh snapshot chain, so no replay runs from one round's scans into the next; segment
         // stats, wave stats and shotsFired are kept.
         enemy.last = null;
         enemy.energy = 100.0D;
         enemy.velocity = 0.0D;
      }

      this.bestWeight = 0.0D;
      this.waves.clear();
      this.ticksSinceFire = 500.0D;
   }

   public final void onTurn() {
      // Nearest enemy that has a current snapshot; enemies with last == null (dead, or not yet
      // seen this round) are skipped.
      TargetState target = null;
      double targetDistance = Double.POSITIVE_INFINITY;
      Iterator iterator = this.targets.keySet().iterator();

      while(iterator.hasNext()) {
         String targetName = (String)iterator.next();
         TargetState enemy = (TargetState)this.targets.get(targetName);
         if(enemy.last != null) {
            double distance = this.myPosition.distance(enemy.last.position);
            if(distance < targetDistance) {
               targetDistance = distance;
               target = enemy;
            }
         }
      }

      // During the first 25 ticks the gun is turned straight at the nearest enemy's last position.
      if(this.time < 25L && target != null) {
         this.turnGunRight(Utils.normalRelativeAngle(B.I_2.I(this.myPosition, target.last.position) - this.getGunHeading()));
      }

      // At 0.101 energy or below nothing is fired, and both the candidate list and the painted
      // best target are emptied.
      if(this.myEnergy <= 0.101D) {
         this.candidates.clear();
         this.bestTarget = null;
      } else if(target != null) {
         this.candidates.clear();
         // Order matters: setFirePower uses last turn's bestWeight and bestEnemyEnergy,
         // collectAims needs firePower for bullet speed, addWave sizes its query by the candidates
         // already collected, and pickBestAim needs all of them.
         this.setFirePower(targetDistance);
         this.collectAims();
         if(this.getOthers() == 1) {
            this.addWave(target);
         }

         // pickBestAim always leaves bestTarget set, falling back to the target's last position
         // when there are no candidates.
         this.pickBestAim(target);
         double aimAngle = B.I_2.I(this.myPosition, this.bestTarget);
         // tolerance is how far the gun may still have left to turn while still firing.
         double tolerance = B.Z_2.B(14.0D / this.myPosition.distance(this.bestTarget));
         double jitter = 0.0D;
         if(this.getOthers() == 1) {
            // In one-on-one, a random fraction between -0.5 and 0.5 of a distance-based value is
            // added to the aim angle.
            jitter = (0.5D - Math.random()) * B.Z_2.B(3.0D / this.myPosition.distance(this.bestTarget));
         }

         this.turnGunRight(Utils.normalRelativeAngle(aimAngle + jitter - this.getGunHeading()));
         // A null from fire counts as no shot, so firedPower, shotsFired and ticksSinceFire change
         // only for a bullet actually fired.
         if(Math.abs(this.getGunTurnRemaining()) < tolerance && this.fire(this.firePower) != null) {
            this.firedPower += this.firePower;
            if(this.getOthers() == 1) {
               ++target.shotsFired;
               this.ticksSinceFire = 0.0D;
            }
         }
      }

   }

   /**
    * Example in one-on-one at distance 500 with 15 energy and bestEnemyEnergy 40: the power starts
    * at 1.99, passes the caps 14.99 and 10, drops to 15/15 = 1.0, passes 15/5 = 3, and is 1.0
    * before the final call.
    */
   private void setFirePower(double dist) {
      if(this.simpleMode) {
         // Simple mode fires at full power (3) unless our energy is lower.
         this.firePower = Math.min(Rules.MAX_BULLET_POWER, this.myEnergy);
      } else {
         if(this.getOthers() > 1) {
            // In melee, power scales with how strongly the candidate aims agreed last turn; for
            // example, bestWeight 0.2 at 100 energy gives 0.2 × 14 = 2.8.
            this.firePower = this.bestWeight * (4.0D + this.myEnergy / 10.0D);
         } else {
            this.firePower = 1.99D;
            // Shots beyond 600 drop to the minimum of 0.1 when energy is below 20, or below 50
            // without a lead of more than 10 over bestEnemyEnergy.
            if(dist > 600.0D && (this.myEnergy < 20.0D || this.myEnergy < 50.0D && this.myEnergy - 10.0D < this.bestEnemyEnergy)) {
               this.firePower = Rules.MIN_BULLET_POWER;
            }
         }

         this.firePower = Math.min(this.firePower, this.myEnergy - 0.01D);
         // Capped at a quarter of the highest enemy energy among the aims overlapping the chosen
         // one; with no candidates last turn, bestEnemyEnergy is 0 and so is this cap.
         this.firePower = Math.min(this.firePower, this.bestEnemyEnergy / 4.0D);
         if(dist > 400.0D) {
            this.firePower = Math.min(this.firePower, this.myEnergy / 15.0D);
         }

         this.firePower = Math.min(this.firePower, this.myEnergy / 5.0D);
         // Close range (under 140), or more than 8 opponents after round 2, overrides every cap
         // with 2.999.
         if(this.getRoundNumber() > 2 && this.getOthers() > 8 || dist < 140.0D) {
            this.firePower = 2.999D;
         }

         this.firePower = B.I_2.I(Rules.MIN_BULLET_POWER, this.firePower, 2.999D);
      }

   }

   private void collectAims() {
      Iterator iterator = this.targets.keySet().iterator();

      while(iterator.hasNext()) {
         String targetName = (String)iterator.next();
         TargetState enemy = (TargetState)this.targets.get(targetName);
         if(enemy.last != null) {
            // Each returned entry's Z is a Snapshot stored by onScannedRobot with a feature
            // vector. Every enemy with a current snapshot contributes, not only the chosen target,
            // so in melee the aims where several enemies' predictions cluster score higher.
            List matches = enemy.segmentStats.I(enemy.features(), 30, false);
            Iterator matchIterator = matches.iterator();

            while(matchIterator.hasNext()) {
               B.D match = (B.D)matchIterator.next();
               Point2D.Double pos = this.predictIntercept(enemy.last, this.firePower, (Snapshot)match.Z);
               if(pos != null) {
                  this.candidates.add(new Aim(this.myPosition, pos, enemy.energy));
               }
            }
         }
      }

   }

   /**
    * Resolves the waves that have passed the target, then records a new wave for this turn and
    * turns its wave-stats matches into aims.
    */
   private void addWave(TargetState target) {
      double nearestFactor = 0.0D;
      double nearestDist = Double.POSITIVE_INFINITY;

      Wave candidate;
      for(int i = 0; i < this.waves.size(); ++i) {
         candidate = (Wave)this.waves.get(i);
         // Remaining gap between the wave front and the target; for example, a target 300 away
         // from a wave fired 20 ticks ago at speed 14 gives 300 - 280 = 20, so the wave is still
         // in flight.
         double distance = candidate.origin.distance(target.last.position) - (this.time - candidate.time) * candidate.bulletSpeed;
         if(distance < 0.0D) {
            // A passed wave stores the guess factor of the target's current position under the
            // features the wave had when it was created.
            target.waveStats.I(candidate.features(), Double.valueOf(candidate.guessFactor(target.last.position)));
            this.waves.remove(i);
            // Step back after the removal so the element shifted into slot i is not skipped.
            --i;
         } else if(distance < nearestDist) {
            nearestDist = distance;
            // The target's factor in the closest unresolved wave, used as a feature of the new
            // wave; it stays 0 when there is no such wave.
            nearestFactor = candidate.guessFactor(target.last.position);
         }
      }

      Wave wave = new Wave();
      wave.time = this.time;
      wave.origin = this.myPosition;
      wave.target = target.last.position;
      wave.baseAngle = B.I_2.I(this.myPosition, target.last.position);
      double lateralVelocity = target.velocity * Math.sin(target.last.heading - wave.baseAngle);
      double lateralAccel = target.acceleration * Math.sin(target.last.heading - wave.baseAngle);
      // direction is +1 when lateralDirection has the same sign as sin(heading - baseAngle), and
      // -1 otherwise, including when either is zero; lateral velocity and acceleration are stored
      // multiplied by it.
      wave.direction = target.lateralDirection * Math.sin(target.last.heading - wave.baseAngle) > 0.0D?1:-1;
      wave.lateralVelocity = lateralVelocity * wave.direction;
      wave.lateralAccel = lateralAccel * wave.direction;
      wave.advanceVelocity = target.velocity * Math.cos(target.last.heading - wave.baseAngle);
      wave.power = this.firePower;
      wave.bulletSpeed = Rules.getBulletSpeed(this.firePower);
      wave.targetDistance = this.myPosition.distance(target.last.position);
      wave.shotsFired = target.shotsFired;
      wave.timeSinceDecel = target.timeSinceDecel;
      wave.timeSinceDirChange = target.timeSinceDirChange;
      wave.avgAbsVelocity = target.avgAbsVelocity;
      wave.nearestFactor = nearestFactor;
      wave.wallAngle = target.wallAngle;
      wave.ticksSinceFire = this.ticksSinceFire;
      // Both limits come from the same geometry call with the direction negated, so left and right
      // are relative to direction, not to the screen.
      wave.leftLimit = this.geometry.I(-wave.direction, target.last.position, target.velocity, target.last.heading, this.myPosition, this.firePower);
      wave.rightLimit = this.geometry.I(wave.direction, target.last.position, target.velocity, target.last.heading, this.myPosition, this.firePower);
      wave.leftAngle = B.I_2.I(this.myPosition, wave.leftLimit);
      wave.rightAngle = B.I_2.I(this.myPosition, wave.rightLimit);
      // Requests one wave match per pattern aim already collected, with a minimum of one.
      List matches = target.waveStats.I(wave.features(), Math.max(1, this.candidates.size()), false);
      Iterator iterator = matches.iterator();

      while(iterator.hasNext()) {
         B.D match = (B.D)iterator.next();
         // Each match's Z is a stored guess factor, mapped to a point between the target and the
         // limit on its side.
         Point2D.Double point = wave.pointAt(((Double)match.Z).doubleValue());
         this.candidates.add(new Aim(this.myPosition, point, target.energy));
      }

      // A wave is added on every one-on-one turn the gun logic runs, whether or not a bullet was
      // fired.
      this.waves.add(wave);
   }

   /**
    * Scores each candidate by summing the smaller of the two widths over every candidate within
    * that angular reach, itself included. Example with widths 0.05 at angles 1.00, 1.02 and 1.20:
    * the first two score 0.10 and the third 0.05, and the second wins because >= lets later ties
    * win. With no candidates, bestWeight and bestEnemyEnergy become 0.
    */
   private void pickBestAim(TargetState target) {
      this.bestTarget = target.last.position;
      double maxWeight = 0.0D;
      this.bestEnemyEnergy = 0.0D;

      for(int i = 0; i < this.candidates.size(); ++i) {
         double weight = 0.0D;
         double enemyEnergy = 0.0D;

         for(int j = 0; j < this.candidates.size(); ++j) {
            double overlap = Math.min(((Aim)this.candidates.get(i)).width, ((Aim)this.candidates.get(j)).width);
            if(Math.abs(((Aim)this.candidates.get(i)).angle - ((Aim)this.candidates.get(j)).angle) < overlap) {
               weight += overlap;
               // Keeps the highest energy among the overlapping aims; it caps next turn's fire
               // power.
               enemyEnergy = Math.max(enemyEnergy, ((Aim)this.candidates.get(j)).enemyEnergy);
            }
         }

         if(weight >= maxWeight) {
            maxWeight = weight;
            this.bestEnemyEnergy = enemyEnergy;
            this.bestTarget = ((Aim)this.candidates.get(i)).position;
         }
      }

      this.bestWeight = maxWeight;
   }

   /**
    * Plays the matched past forward. It puts our position in the same place relative to the
    * matched snapshot as we are to the current one, finds the first later snapshot the bullet
    * could reach, and applies that movement, rotated to the current heading, to the current
    * position.
    */
   private Point2D.Double predictIntercept(Snapshot last, double firePower, Snapshot match) {
      double targetDistance = this.myPosition.distance(last.position);
      // Our bearing from the target, measured against the target's heading, so the match can be
      // rotated into the current frame.
      double myRelativeAngle = B.I_2.I(last.position, this.myPosition) - last.heading;
      Point2D.Double myMatchedPosition = B.I_2.I(match.position, match.heading + myRelativeAngle, targetDistance);

      // follow the matched snapshot's recorded future until a bullet fired now would have reached it
      Snapshot future;
      for(future = match.next; future != null && myMatchedPosition.distance(future.position) > (future.time - match.time) * Rules.getBulletSpeed(firePower); future = future.next) {
      }

      // Null when the recorded chain ends before the bullet could arrive, for example when the
      // match lies near the newest scan, a death or a round start.
      if(future == null) {
         return null;
      } else {
         // The displacement is kept as an angle relative to the matched heading plus a length, so
         // it carries over whatever the absolute direction is.
         double estimatedOffset = B.I_2.I(match.position, future.position) - match.heading;
         double estimatedDistance = match.position.distance(future.position);
         Point2D.Double targetPos = B.I_2.I(last.position, estimatedOffset + last.heading, estimatedDistance);
         // Points rejected by geometry.I(targetPos, 10.0D) give null, so collectAims adds no Aim
         // for them.
         return this.geometry.I(targetPos, 10.0D)?targetPos:null;
      }
   }

   public final void onStatus(StatusEvent e) {
      // A new object each tick rather than a mutation, so each wave keeps the origin it was given
      // in addWave.
      this.myPosition = new Point2D.Double(e.getStatus().getX(), e.getStatus().getY());
      this.myEnergy = e.getStatus().getEnergy();
      this.time = e.getTime();
      // Grows by one per status event between one-on-one shots.
      ++this.ticksSinceFire;
   }

   public final void onScannedRobot(ScannedRobotEvent e) {
      if(!this.targets.containsKey(e.getName())) {
         this.targets.put(e.getName(), new TargetState());
      }

      TargetState target = (TargetState)this.targets.get(e.getName());
      Snapshot snapshot = new Snapshot();
      double absBearing = this.getHeading() + e.getBearingRadians();
      snapshot.position = B.I_2.I(this.myPosition, absBearing, e.getDistance());
      snapshot.heading = e.getHeadingRadians();
      snapshot.time = e.getTime();
      target.turnRate = 0.0D;
      // With no previous snapshot, one tick is assumed and the turn rate stays 0.
      double timeElapsed = 1.0D;
      if(target.last != null) {
         timeElapsed = snapshot.time - target.last.time;
         target.turnRate = Utils.normalRelativeAngle(snapshot.heading - target.last.heading) / timeElapsed;
         // Linking builds the forward chain of scans that predictIntercept follows.
         target.last.next = snapshot;
      }

      target.last = snapshot;
      target.timeSinceDecel += timeElapsed;
      // A drop in speed magnitude restarts timeSinceDecel.
      if(Math.abs(target.velocity) > Math.abs(e.getVelocity())) {
         target.timeSinceDecel = 0.0D;
      }

      target.timeSinceDirChange += timeElapsed;
      // A sign change, including to or from 0, restarts timeSinceDirChange; lateralDirection
      // becomes +1 for positive velocity and -1 otherwise.
      if(Math.signum(target.velocity) != Math.signum(e.getVelocity())) {
         target.timeSinceDirChange = 0.0D;
         target.lateralDirection = e.getVelocity() > 0.0D?1:-1;
      }

      // Exponential average at 10% per tick: a one-tick gap gives avg × 0.9 + |v| × 0.1, and a gap
      // of 10 or more ticks replaces the average with |v|.
      target.avgAbsVelocity = target.avgAbsVelocity * Math.max(0.0D, 1.0D - 0.1D * timeElapsed) + Math.abs(e.getVelocity()) * Math.min(1.0D, 0.1D * timeElapsed);
      // Per-tick change, taken from the previous scan's velocity before the next line overwrites
      // it.
      target.acceleration = (e.getVelocity() - target.velocity) / timeElapsed;
      target.velocity = e.getVelocity();
      target.energy = e.getEnergy();
      // push a point away from every other robot by inverse-square repulsion
      double dist = this.myPosition.distanceSq(target.last.position);
      double enemyAngle = B.I_2.I(this.myPosition, target.last.position);
      Point2D.Double centerPt = B.I_2.I(target.last.position, enemyAngle, 100.0D / dist);
      Iterator iterator = this.targets.keySet().iterator();

      while(iterator.hasNext()) {
         String otherName = (String)iterator.next();
         TargetState other = (TargetState)this.targets.get(otherName);
         if(other.last != null && other != target) {
            double enemyDist = other.last.position.distanceSq(target.last.position);
            double otherAngle = B.I_2.I(other.last.position, target.last.position);
            centerPt = B.I_2.I(centerPt, otherAngle, 100.0D / enemyDist);
            if(enemyDist < dist) {
               dist = enemyDist;
            }
         }
      }

      target.centerAngle = B.I_2.I(target.last.position, centerPt);
      // Distance to the nearest robot, after the square root.
      target.distance = Math.sqrt(dist);
      target.othersCount = this.getOthers();
      // the same repulsion from each of the four walls
      Point2D.Double enemyPos = target.last.position;
      Point2D.Double leftWallPt = new Point2D.Double(0.0D, enemyPos.y);
      // Each wall pushes from its nearest point; at 50 from the left wall the push is 100/2500 =
      // 0.04, against 0.0025 at 200.
      Point2D.Double wallPushed = B.I_2.I(enemyPos, B.I_2.I(leftWallPt, enemyPos), 100.0D / leftWallPt.distanceSq(enemyPos));
      Point2D.Double bottomWallPt = new Point2D.Double(enemyPos.x, 0.0D);
      wallPushed = B.I_2.I(wallPushed, B.I_2.I(bottomWallPt, enemyPos), 100.0D / bottomWallPt.distanceSq(enemyPos));
      Point2D.Double rightWallPt = new Point2D.Double(this.geometry.I(), enemyPos.y);
      Point2D.Double allWallsPushed = B.I_2.I(wallPushed, B.I_2.I(rightWallPt, enemyPos), 100.0D / rightWallPt.distanceSq(enemyPos));
      Point2D.Double topWallPt = new Point2D.Double(enemyPos.x, this.geometry.Z());
      allWallsPushed = B.I_2.I(allWallsPushed, B.I_2.I(topWallPt, enemyPos), 100.0D / topWallPt.distanceSq(enemyPos));
      target.wallAngle = B.I_2.I(enemyPos, allWallsPushed);
      // Smallest gap to any edge, using the battlefield width and height.
      target.wallDistance = Math.min(Math.min(enemyPos.getX(), this.getBattlefieldWidth() - enemyPos.getX()), Math.min(enemyPos.getY(), this.getBattlefieldHeight() - enemyPos.getY()));
      // Stored after every feature is updated, so the snapshot is paired with the state it was
      // scanned in.
      target.segmentStats.I(target.features(), snapshot);
   }

   public final void onRobotDeath(RobotDeathEvent e) {
      // A dead enemy keeps its entry and stats; last = null removes it from targeting and aim
      // collection.
      if(!this.targets.containsKey(e.getName())) {
         this.targets.put(e.getName(), new TargetState());
      }

      ((TargetState)this.targets.get(e.getName())).last = null;
   }

   public final void onBulletHit(BulletHitEvent e) {
      // Adds the power of each of our bullets that hits, for the hit rate printed at round end.
      this.hitPower += e.getBullet().getPower();
   }

   public final void onRoundEnded(RoundEndedEvent e) {
      // Percentage to one decimal: 12.5 hit of 50 fired gives round(250) / 10 = 25.0%.
      System.out.println("Weighted hit rate: " + Math.round(1000.0D * this.hitPower / this.firedPower) / 10.0D + "%");
   }

   public final void onPaint(Graphics2D g) {
      g.setColor(Color.LIGHT_GRAY);
      // Shows the power to three decimals; grey 36-unit squares mark the candidates and a white
      // one marks the chosen aim.
      g.drawString("My bullet power: " + Math.round(1000.0D * this.firePower) / 1000.0D, 10, 10);
      g.setColor(new Color(60, 60, 60));
      Iterator iterator = this.candidates.iterator();

      while(iterator.hasNext()) {
         Aim aim = (Aim)iterator.next();
         Point2D.Double pos = aim.position;
         g.drawRect((int)pos.getX() - 18, (int)pos.getY() - 18, 36, 36);
      }

      g.setColor(Color.WHITE);
      if(this.bestTarget != null) {
         g.drawRect((int)this.bestTarget.getX() - 18, (int)this.bestTarget.getY() - 18, 36, 36);
      }

   }
}
