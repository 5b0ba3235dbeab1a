/*
 * Checks through one Host shared by ordered tests that a first status sets the body colour, a turn
 * issues movement, gun and radar commands in that order, a new round's robot keeps the components,
 * painting marks aim and destination, and the battle-end report sums counts over each robot.
 */
package cb.mega;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import robocode.BattleEndedEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;

/** The whole robot, as Robocode drives it; the components live for the battle, so the tests run in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FirestarterTest{

	private static final Host host = new Host();
	private static Firestarter robot;

	private static void scanEnemy(){
		robot.onScannedRobot(host.at(new ScannedRobotEvent("enemy", 100, 0.5, 200, 0, 0)));
	}

	@Test
	@Order(1)
	void firstStatusBuildsTheComponentsAndEachTurnRunsThemInOrder(){
		robot = host.bind(new Firestarter());
		robot.onStatus(host.status());
		assertEquals(new Color(172, 5, 30), host.last.get("setBodyColor"));
		scanEnemy();
		// Clearing the log leaves only this turn's commands to be ordered.
		host.commands.clear();
		host.run(robot, 1);
		int movement = host.commands.indexOf("setMove");
		int gun = host.commands.indexOf("setTurnGun");
		int radar = host.commands.indexOf("setTurnRadar");
		// First occurrences must come in order; movement at 0 or later plus the strict order also
		// prove the other two were issued.
		assertTrue(movement >= 0 && movement < gun && gun < radar, host.commands.toString());

		// Robocode makes a new robot each round; the components carry over and hear of the round start.
		robot = host.bind(new Firestarter());
		host.commands.clear();
		// The new robot's first status must not set the colour again, as checked below.
		robot.onStatus(host.status());
		host.run(robot, 1);
		assertFalse(host.commands.contains("setBodyColor"));
		assertFalse(host.commands.contains("setTurnGun"), "the gun forgot the last round's target");
		assertEquals(Double.POSITIVE_INFINITY, host.arg("setTurnRadar"));
	}

	@Test
	@Order(2)
	void paintingDrawsTheChosenAimAndTheDestination(){
		host.time = 1;
		robot.onStatus(host.status());
		scanEnemy();
		host.run(robot, 1);
		BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		robot.onPaint(image.createGraphics());

		// The enemy is placed 200 from (400, 300) at bearing 0.5, about (495.9, 475.5), and the
		// pixel 18 to its left must be white.
		double enemyX = 400 + 200 * Math.sin(0.5), enemyY = 300 + 200 * Math.cos(0.5);
		assertEquals(Color.WHITE.getRGB(), image.getRGB((int) enemyX - 18, (int) enemyY));
		// The destination is derived from heading plus body turn and the move distance, and its
		// pixel must be green.
		double heading = host.heading + host.arg("setTurnBody");
		double toX = host.x + Math.sin(heading) * host.arg("setMove"), toY = host.y + Math.cos(heading) * host.arg("setMove");
		assertEquals(Color.GREEN.getRGB(), image.getRGB((int) toX, (int) toY));
	}

	@Test
	@Order(3)
	void battleEndReportsSkippedTurnsWallHitsAndEachComponentsTime(){
		robot.onSkippedTurn(new SkippedTurnEvent(5));
		robot.onHitWall(new HitWallEvent(0));
		// the report covers the whole battle, whose rounds each have a robot of their own
		robot = host.bind(new Firestarter());
		// This second robot's wall hit joins the first one's, so the report expects 2 wall hits
		// but only 1 skipped turn.
		robot.onHitWall(new HitWallEvent(0));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(printed, true));
		try{
			robot.onBattleEnded(new BattleEndedEvent(false, null));
		}finally{
			System.setOut(console);
		}
		String report = printed.toString();
		assertTrue(report.contains("Skipped turns: 1"), report);
		assertTrue(report.contains("Hit walls: 2"), report);
		// (?s) lets .* span lines; the timings must follow a line break in the order Movement,
		// FireGun, Radar, each a whole number of milliseconds.
		assertTrue(report.matches("(?s).*\nMovement: \\d+ms\\R+FireGun: \\d+ms\\R+Radar: \\d+ms.*"), report);
	}
}
