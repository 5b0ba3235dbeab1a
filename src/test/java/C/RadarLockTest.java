/*
 * Drives RadarLock through a Host with two opponents, reading the radar turn each tick: infinity
 * while spinning, otherwise an angle just past the stalest opponent's bearing.
 */
package C;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import cb.mega.Host;
import robocode.AdvancedRobot;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;

class RadarLockTest {
   private static final double SPIN = Double.POSITIVE_INFINITY;
   private final Host host = new Host();
   private final RadarLock radar = new RadarLock();

   @BeforeEach
   void start() {
      this.radar.setRobot(this.host.bind(new AdvancedRobot()));
      this.radar.init();
      this.radar.onRoundStart();
      this.host.others = 2;
   }

   /**
    * Runs one tick at the given time and returns the radar turn that tick requested.
    */
   private double turnAt(long time) {
      this.host.time = time;
      this.radar.onStatus(this.host.status());
      this.radar.onTurn();
      return this.host.arg("setTurnRadar");
   }

   private void scan(String name, double bearing) {
      this.radar.onScannedRobot(this.host.at(new ScannedRobotEvent(name, 100.0D, bearing, 200.0D, 0.0D, 0.0D)));
   }

   @Test
   void spinsUntilEveryOpponentIsSeenThenTurnsToTheStalestSide() {
      assertEquals(SPIN, this.turnAt(0L));
      this.scan("left", -1.0D);
      assertEquals(SPIN, this.turnAt(1L));
      this.scan("right", 1.0D);
      // "left" was seen 2 ticks ago: the arc's edge on its side allows for 16 units of movement
      assertEquals(-1.0D - Math.atan(16.0D / 200.0D), this.turnAt(2L), 1e-9);
      this.scan("left", -1.0D);
      // Now "right", scanned at tick 1, is the stalest: its bearing of 1 rad is widened outward by
      // atan(16/200).
      assertEquals(1.0D + Math.atan(16.0D / 200.0D), this.turnAt(3L), 1e-9);
   }

   @Test
   void staleEnemiesMakeItSpinTheDeadDropOutAndARoundEndResets() {
      this.turnAt(0L);
      this.scan("dead", -1.0D);
      this.scan("alive", 1.0D);
      // Both opponents are 11 ticks old, and the expected turn is a spin again.
      assertEquals(SPIN, this.turnAt(11L));
      this.scan("alive", 1.0D);
      this.radar.onRobotDeath(new RobotDeathEvent("dead"));
      this.host.others = 1;
      // One opponent is left, seen 1 tick ago, so 8 units of movement widen its bearing by
      // atan(8/200).
      assertEquals(1.0D + Math.atan(8.0D / 200.0D), this.turnAt(12L), 1e-9);
      this.radar.onRoundEnded(new RoundEndedEvent(0, 12, 12));
      // After the round end the spin returns, so the opponents seen before were forgotten.
      assertEquals(SPIN, this.turnAt(13L));
   }
}
