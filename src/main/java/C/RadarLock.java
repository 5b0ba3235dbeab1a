/*
 * Steers the radar from per-enemy scan records. onScannedRobot and onRobotDeath fill a name-keyed
 * map, and onStatus caches our position, tick, radar heading and the count of remaining enemies.
 * onTurn reads both to choose the radar turn. When every living enemy has an entry and the stalest
 * was seen within 10 ticks, the radar turns to the edge of the enemy arc on the stalest enemy's
 * side; otherwise it turns without limit.
 */
package C;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;

import cb.mega.Component;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

public class RadarLock extends Component {
   private Point2D.Double myPosition;
   private HashMap enemies;
   private int others;
   private long time;
   private double radarHeading;

   public final void init() {
      this.setName("Radar");
   }

   public final void onRoundStart() {
      this.myPosition = new Point2D.Double();
      this.enemies = new HashMap();
   }

   public final void onTurn() {
      int enemyCount = 0;
      long oldestTime = Long.MAX_VALUE;
      RadarEnemy oldest = null;
      // Both extremes start at 0, the current radar heading, so minEnemyBearing never exceeds 0
      // and maxEnemyBearing is never below 0.
      double minEnemyBearing = 0.0D;
      double maxEnemyBearing = 0.0D;
      Iterator iterator = this.enemies.keySet().iterator();

      while(iterator.hasNext()) {
         String enemyName = (String)iterator.next();
         RadarEnemy enemy = (RadarEnemy)this.enemies.get(enemyName);
         if(enemy.alive) {
            ++enemyCount;
            double enemyBearing = B.I_2.I(this.myPosition, enemy.position);
            // widen the arc by how far the enemy may have moved since it was last seen
            double enemyWidth = Math.atan(Rules.MAX_VELOCITY * (this.time - enemy.time) / this.myPosition.distance(enemy.position));
            minEnemyBearing = Math.min(minEnemyBearing, Utils.normalRelativeAngle(enemyBearing - enemyWidth - this.radarHeading));
            maxEnemyBearing = Math.max(maxEnemyBearing, Utils.normalRelativeAngle(enemyBearing + enemyWidth - this.radarHeading));
            if(enemy.time < oldestTime) {
               oldestTime = enemy.time;
               oldest = enemy;
            }
         }
      }

      // sweep toward the side of the least recently scanned enemy, or spin if not all enemies are known
      if(enemyCount >= this.others && oldest != null && this.time - oldestTime <= 10L) {
         // A negative relative angle puts the stalest enemy to the left, so the sweep goes to the
         // leftmost arc edge; otherwise it goes to the rightmost.
         if(Utils.normalRelativeAngle(B.I_2.I(this.myPosition, oldest.position) - this.radarHeading) < 0.0D) {
            this.turnRadarRight(minEnemyBearing);
         } else {
            this.turnRadarRight(maxEnemyBearing);
         }
      } else {
         // Keeps spinning until every remaining enemy has been rescanned within 10 ticks, for
         // example at round start or after an enemy has gone unseen.
         this.turnRadarRight(Double.POSITIVE_INFINITY);
      }

   }

   public final void onStatus(StatusEvent e) {
      this.myPosition.setLocation(e.getStatus().getX(), e.getStatus().getY());
      this.others = e.getStatus().getOthers();
      this.time = e.getStatus().getTime();
      this.radarHeading = e.getStatus().getRadarHeadingRadians();
   }

   public final void onScannedRobot(ScannedRobotEvent e) {
      if(!this.enemies.containsKey(e.getName())) {
         // Entries are created on first sight and never removed; a death only clears alive.
         this.enemies.put(e.getName(), new RadarEnemy());
      }

      RadarEnemy enemy = (RadarEnemy)this.enemies.get(e.getName());
      enemy.alive = true;
      double absBearing = this.getHeading() + e.getBearingRadians();
      enemy.position = B.I_2.I(this.myPosition, absBearing, e.getDistance());
      enemy.time = this.time;
   }

   public final void onRobotDeath(RobotDeathEvent e) {
      // A robot can die before it is ever scanned; its entry is still created and marked dead, so
      // onTurn skips it and never reads its null position.
      if(!this.enemies.containsKey(e.getName())) {
         this.enemies.put(e.getName(), new RadarEnemy());
      }

      ((RadarEnemy)this.enemies.get(e.getName())).alive = false;
   }

   public final void onRoundEnded(RoundEndedEvent e) {
      Iterator iterator = this.enemies.keySet().iterator();

      while(iterator.hasNext()) {
         String enemyName = (String)iterator.next();
         RadarEnemy enemy = (RadarEnemy)this.enemies.get(enemyName);
         // -999 makes any later tick look far more than 10 ticks old, so onTurn keeps spinning
         // until the enemy is seen again.
         enemy.time = -999L;
         enemy.alive = false;
      }

   }
}
