/*
 * Drives Surfer through a Host: in melee it must pick a destination away from two enemies, and in
 * a duel it must move sideways to an enemy whose energy drop marks a shot, then store one sample
 * for each bullet that hits it or is shot down.
 */
package Z;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import B.A;
import B.D;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import cb.mega.Host;
import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;

class SurferTest {
   private final Host host = new Host();
   private final Surfer surfer = new Surfer();

   @BeforeEach
   void start() {
      this.surfer.setRobot(this.host.bind(new AdvancedRobot()));
      this.surfer.init();
   }

   private void tick(long time) {
      this.host.time = time;
      this.surfer.onStatus(this.host.status());
   }

   private void scan(String name, double energy, double bearing, double distance) {
      this.surfer.onScannedRobot(this.host.at(new ScannedRobotEvent(name, energy, bearing, distance, 0.0D, 0.0D)));
   }

   // Where the body commands of the last turn lead.
   private Point2D.Double destination() {
      // Projects from the host's position along heading plus body turn by the move distance; a
      // negative move gives a point behind.
      return B.I_2.I(new Point2D.Double(this.host.x, this.host.y), this.host.heading + this.host.arg("setTurnBody"), this.host.arg("setMove"));
   }

   /**
    * Reads the private enemies map by reflection and returns the named enemy's store, so tests can
    * count its samples.
    */
   private A storeOf(String name) throws Exception {
      Field enemies = Surfer.class.getDeclaredField("enemies");
      enemies.setAccessible(true);
      return ((Enemy)((Map)enemies.get(this.surfer)).get(name)).store;
   }

   @Test
   void inMeleeDrivesAwayFromTheEnemies() {
      this.host.others = 2;
      this.tick(5L);
      this.scan("west", 100.0D, -Math.PI / 2.0D, 200.0D);
      this.scan("south", 100.0D, Math.PI, 200.0D);
      this.surfer.onTurn();
      Point2D.Double destination = this.destination();
      // The two points lie 200 west and 200 south of (400, 300), and the destination must clear
      // both by more than 240.
      assertTrue(destination.distance(200.0D, 300.0D) > 240.0D && destination.distance(400.0D, 100.0D) > 240.0D, destination.toString());
   }

   // Scans the enemy at (400, 550) from where the host stands.
   private void scanEnemyAt550(double energy) {
      Point2D.Double me = new Point2D.Double(this.host.x, this.host.y);
      Point2D.Double enemy = new Point2D.Double(400.0D, 550.0D);
      // The bearing is the absolute bearing from the host to (400, 550), and the distance is their
      // separation.
      this.scan("enemy", energy, B.I_2.I(me, enemy), me.distance(enemy));
   }

   @Test
   void inADuelOrbitsTheShotsWaveAndLearnsFromHits() throws Exception {
      // the robot moves east; the enemy fires at tick 2 at where it saw the robot at tick 1
      for(long time = 0L; time < 4L; ++time) {
         this.host.x = 390.0D + 10.0D * time;
         this.tick(time);
         // The 2-point energy drop at tick 3 marks a shot of power 2.
         this.scanEnemyAt550(time < 3L ? 100.0D : 98.0D);
      }

      this.surfer.onTurn();
      Point2D.Double destination = this.destination();
      double sideways = Math.abs(Math.sin(B.I_2.I(new Point2D.Double(this.host.x, this.host.y), destination)));
      // An absolute sine above 0.7 keeps the move within about 46 degrees of due east or west.
      assertTrue(sideways > 0.7D, destination.toString());

      // hit where it stood at tick 1, when the wave of power 2 from (400, 550) reaches it
      HitByBulletEvent hit = new HitByBulletEvent(Math.PI, new Bullet(Math.PI, 400.0D, 300.0D, 2.0D, "enemy", "me", false, 1));
      // Power 2 bullets fly 14 a tick; hypot(30, 250), about 251.8, over 14 is about 18, so the
      // hit is timed at tick 20.
      hit.setTime(2L + Math.round(Math.hypot(30.0D, 250.0D) / 14.0D));
      this.surfer.onHitByBullet(hit);
      List samples = this.storeOf("enemy").I(new double[10], 5, true);
      assertEquals(1, samples.size());
      assertEquals(0.0D, ((Double)((D)samples.get(0)).Z).doubleValue(), 1e-9, "the hit lies on the line the enemy aimed along");

      // the next wave, fired at tick 20, shot down at (400, 400) 150 from its origin
      this.tick(20L);
      this.scanEnemyAt550(98.0D);
      this.tick(21L);
      this.scanEnemyAt550(96.0D);
      Bullet mine = new Bullet(0.0D, 400.0D, 400.0D, 1.0D, "me", null, false, 2);
      BulletHitBulletEvent shotDown = new BulletHitBulletEvent(mine, new Bullet(Math.PI, 400.0D, 400.0D, 2.0D, "enemy", null, false, 3));
      // 150 over 14 is about 10.7, which rounds to 11, so the shot-down event is at tick 31.
      shotDown.setTime(20L + Math.round(150.0D / 14.0D));
      this.surfer.onBulletHitBullet(shotDown);
      assertEquals(2, this.storeOf("enemy").I());
   }
}
