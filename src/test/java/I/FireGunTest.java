/*
 * Runs FireGun through a Host with the robot at (100, 100) and a still enemy scanned each tick at
 * bearing pi/4, checking turning and firing once aligned, targeting the nearer of two enemies,
 * finite wave features, bullet power rules and the round-end hit-rate report.
 */
package I;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import cb.mega.Host;
import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;

class FireGunTest {
   // the enemy's bearing from the robot, which stands at (100, 100)
   private static final double NORTH_EAST = Math.PI / 4.0D;

   static {
      // Fills the arctangent table once for the whole class, before any gun is built.
      B.Z_2.I();
   }

   private final Host host = new Host();

   /**
    * Builds a gun for a new round, with the host placed at (100, 100) and given the energy.
    */
   private FireGun gun(boolean simpleMode, double myEnergy) {
      this.host.x = 100.0D;
      this.host.y = 100.0D;
      this.host.energy = myEnergy;
      FireGun gun = new FireGun(simpleMode);
      gun.setRobot(this.host.bind(new AdvancedRobot()));
      gun.init();
      gun.onRoundStart();
      return gun;
   }

   /**
    * Each iteration is one tick: time advances, then a status, one scan of the still enemy and the
    * gun's turn.
    */
   private void turns(FireGun gun, int count, double distance, double enemyEnergy) {
      for(int i = 0; i < count; ++i) {
         ++this.host.time;
         gun.onStatus(this.host.status());
         gun.onScannedRobot(this.host.at(new ScannedRobotEvent("enemy", enemyEnergy, NORTH_EAST, distance, 0.0D, 0.0D)));
         gun.onTurn();
      }
   }

   // The power of the last shot, the gun aligned with a still enemy for long enough to have aims from its history.
   private double firePower(boolean simpleMode, double myEnergy, double enemyEnergy, double distance) {
      FireGun gun = this.gun(simpleMode, myEnergy);
      this.host.gunHeading = NORTH_EAST;
      this.turns(gun, 60, distance, enemyEnergy);
      return this.host.arg("setFire");
   }

   @Test
   void turnsToTheEnemyAndFiresOnceAligned() {
      FireGun gun = this.gun(false, 100.0D);
      this.host.gunHeading = NORTH_EAST + 1.0D;
      // For forty ticks the gun points one radian off the enemy; the assertions expect no shot yet
      // and a gun turn of about -1 rad back toward it.
      this.turns(gun, 40, 300.0D, 100.0D);
      assertFalse(this.host.commands.contains("setFire"));
      assertEquals(-1.0D, this.host.arg("setTurnGun"), 0.02D);
      this.host.gunHeading = NORTH_EAST;
      this.turns(gun, 1, 300.0D, 100.0D);
      assertEquals(1.99D, this.host.arg("setFire"), 1e-9);
   }

   @Test
   void aimsAtTheNearestEnemy() {
      FireGun gun = this.gun(false, 100.0D);
      this.host.others = 2;
      for(int i = 0; i < 30; ++i) {
         ++this.host.time;
         gun.onStatus(this.host.status());
         // The far enemy sits at bearing 0 and distance 400, the near one at pi/4 and 200; each
         // tick the turn must follow the near one.
         gun.onScannedRobot(this.host.at(new ScannedRobotEvent("far", 100.0D, 0.0D, 400.0D, 0.0D, 0.0D)));
         gun.onScannedRobot(this.host.at(new ScannedRobotEvent("near", 100.0D, NORTH_EAST, 200.0D, 0.0D, 0.0D)));
         gun.onTurn();
         assertEquals(NORTH_EAST, this.host.arg("setTurnGun"), 0.02D);
      }
   }

   @Test
   void aDuelsFirstWaveHasFiniteFeatures() {
      // the gun makes it before its first shot at this enemy, one tick after the round start
      Wave wave = new Wave();
      wave.power = 1.99D;
      wave.ticksSinceFire = 501.0D;
      for(double feature : wave.features()) {
         assertTrue(Double.isFinite(feature), Arrays.toString(wave.features()));
      }
   }

   @Test
   void bulletPowerFollowsItsRules() {
      // The numbers give each stated rule: 15 energy at 650 gives 0.1, 4/4 and 5/5 both give 1.0,
      // and 24/15 gives 1.6.
      assertEquals(0.1D, this.firePower(false, 15.0D, 100.0D, 650.0D), 1e-9, "far and weak");
      assertEquals(2.999D, this.firePower(false, 100.0D, 4.0D, 120.0D), 1e-9, "close range");
      assertEquals(1.0D, this.firePower(false, 100.0D, 4.0D, 300.0D), 1e-9, "a quarter of the enemy's energy");
      assertEquals(1.0D, this.firePower(false, 5.0D, 100.0D, 300.0D), 1e-9, "a fifth of its own energy");
      assertEquals(1.6D, this.firePower(false, 24.0D, 100.0D, 500.0D), 1e-9, "beyond 400, a fifteenth of its own energy");
      assertEquals(2.0D, this.firePower(true, 2.0D, 100.0D, 650.0D), 1e-9, "simple mode");
   }

   @Test
   void roundEndPrintsTheWeightedHitRate() {
      FireGun gun = this.gun(false, 100.0D);
      this.host.gunHeading = NORTH_EAST + 1.0D;
      this.turns(gun, 40, 300.0D, 100.0D);
      this.host.gunHeading = NORTH_EAST;
      this.turns(gun, 2, 300.0D, 100.0D);
      // One hit is reported after the two aligned ticks, and the expected report is 50.0%.
      gun.onBulletHit(new BulletHitEvent("enemy", 90.0D, new Bullet(0.0D, 0.0D, 0.0D, 1.99D, "me", "enemy", false, 1)));
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      PrintStream console = System.out;
      // System.out is swapped for a buffer and restored in finally, so later output reaches the
      // console even if onRoundEnded throws.
      System.setOut(new PrintStream(printed, true));
      try {
         gun.onRoundEnded(new RoundEndedEvent(0, 42, 42));
      } finally {
         System.setOut(console);
      }

      assertEquals("Weighted hit rate: 50.0%", printed.toString().trim());
   }
}
