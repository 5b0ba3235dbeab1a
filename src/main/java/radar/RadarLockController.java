package radar;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;

import util.Geometry;
import cb.mega.RadarComponent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

/**
 * Radar that sweeps towards the enemy that was scanned longest ago, covering
 * the arc in which the living enemies may have moved since their last scan.
 * 
 */
public class RadarLockController extends RadarComponent {
	/** My position. */
	private Point2D.Double myPosition;
	/** States of the opponents, identified by their names. */
	private HashMap enemies;
	/** Number of other robots left in the field. */
	private int othersCount;
	/** Time, for convenience. */
	private long time;
	/** Heading of the radar, for convenience. */
	private double radarHeading;

	@Override
	public final void initRadar() {
		register("Radar");
	}

	@Override
	public final void initState() {
		myPosition = new Point2D.Double();
		enemies = new HashMap();
	}

	@Override
	public final void computeRadarTurn() {
		// Count living enemies.
		int livingEnemies = 0;
		// Find the most out-of-sync enemy.
		long oldestScan = Long.MAX_VALUE;
		EnemyState oldestScanned = null;

		// Range that will be searched on a spiral search.
		double spiralNeg = 0;
		double spiralPos = 0;

		for (Iterator i = enemies.keySet().iterator(); i.hasNext();) {
			EnemyState curr = (EnemyState) enemies.get(i.next());
			if (curr.alive) {
				livingEnemies++;
				// spread is the widest angle an enemy could cover moving at 8 per tick since its
				// last scan. For example, 10 ticks unseen at distance 400 gives atan(80 / 400),
				// about 0.197 rad.
				double bearing = Geometry.absoluteBearing(myPosition, curr.position);

				// Angle the enemy may have covered at full speed since its
				// last scan.
				double spread = Math.atan((time - curr.lastSeen) * 8
						/ myPosition.distance(curr.position));
				// Update range.
				spiralNeg = Math.min(spiralNeg, Utils.normalRelativeAngle(
						bearing - spread - radarHeading));
				spiralPos = Math.max(spiralPos, Utils.normalRelativeAngle(
						bearing + spread - radarHeading));
				// Find oldest.
				if (curr.lastSeen < oldestScan) {
					oldestScan = curr.lastSeen;
					oldestScanned = curr;
				}
			}
		}
		// Aim at the stalest enemy only when every remaining opponent has a living entry and even
		// the stalest was seen at most 10 ticks ago. Otherwise keep spinning to rediscover them.
		if (livingEnemies >= othersCount && oldestScanned != null && 
				time - oldestScan <= 10) {
			// Both spiral bounds start at 0, so spiralNeg is never positive and spiralPos never
			// negative. Turning to the bound on the stalest enemy's side sweeps every living
			// enemy's arc on that side.
			if (Utils.normalRelativeAngle(Geometry.absoluteBearing(myPosition, oldestScanned.position)
					- radarHeading) < 0) {
				setRadarTurn(spiralNeg);
			} else {
				setRadarTurn(spiralPos);
			}
		} else {
			// No oldest enemy found, or not ready to sync.
			setRadarTurn(Double.POSITIVE_INFINITY);
		}
	}

	@Override
	public final void onStatus(StatusEvent e) {
		myPosition.setLocation(e.getStatus().getX(), e.getStatus().getY());
		othersCount = e.getStatus().getOthers();
		time = e.getStatus().getTime();
		radarHeading = e.getStatus().getRadarHeadingRadians();
	}

	@Override
	public final void onScannedRobot(ScannedRobotEvent e) {
		if (!enemies.containsKey(e.getName())) {
			enemies.put(e.getName(), new EnemyState());
		}
		EnemyState target = (EnemyState) enemies.get(e.getName());
		// A robot marked dead is counted as alive again as soon as it is scanned.
		target.alive = true;
		target.position = Geometry.project(myPosition,
				getHeading() + e.getBearingRadians(),
				e.getDistance());
		target.lastSeen = time;
	}

	@Override
	public final void onRobotDeath(RobotDeathEvent e) {
		// A death can arrive for a robot never scanned. Its entry keeps a null position, which is
		// fine because only living entries are read.
		if (!enemies.containsKey(e.getName())) {
			enemies.put(e.getName(), new EnemyState());
		}
		((EnemyState) enemies.get(e.getName())).alive = false;
	}

	@Override
	public final void onRoundEnded(RoundEndedEvent e) {
		// Reset all enemy data.
		for (Iterator i = enemies.keySet().iterator(); i.hasNext();) {
			EnemyState curr = (EnemyState) enemies.get(i.next());
			// Entries are kept across rounds. A lastSeen of -999 makes time - lastSeen exceed 10,
			// so the next round starts with a full spin.
			curr.lastSeen = -999;
			curr.alive = false;
		}
	}
}
