/*
 * Decides where the robot drives on each turn, using its own recent movement and the shots it
 * infers from enemy energy drops. onStatus shifts the position, velocity and heading histories,
 * drops waves that have passed, and picks the closest living enemy as target. onScannedRobot
 * treats an energy drop of 0.1 to 3 as a shot and builds a Wave from the robot's state two status
 * updates earlier. The hit events find the wave that a bullet belonged to, record where it landed,
 * and rebuild statistics for that enemy's other waves. onTurn surfs the nearest waves when one
 * opponent is left, or else scores random and fixed candidate points, then drives toward the
 * chosen destination.
 */
package Z;

import B.E;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;
import robocode.util.Utils;

public class Surfer extends cb.mega.Component {	
	// battlefield stuff
	private double battleWidth;
	private double battleHeight;
	
	// stuff about myself
	private Point2D.Double destination;
	private Point2D.Double myPosition;
	private Point2D.Double previousPosition;
	private Point2D.Double olderPosition;
	private double heading;
	private double previousHeading;
	private double olderHeading;
	private double velocity;
	private double previousVelocity;
	private double olderVelocity;
	private double oldestVelocity;
	/**
	 * accelTicks counts status updates since speed last dropped; the two older copies let a wave
	 * use the count that matches olderVelocity.
	 */
	private double accelTicks, prevAccelTicks, olderAccelTicks;

	// stuff about the others
	private HashMap enemies;
	private B.I_2 predictor;
	private long time;
	/**
	 * Active enemy waves, removed in onStatus once they have passed or in a hit handler once
	 * matched to a bullet.
	 */
	private ArrayList waves;
	private Enemy target;
	private int othersAlive;
	/**
	 * Sign (+1 or -1) passed to the predictor for the orbit side; it carries over between turns so
	 * surfing keeps its side unless a check flips it.
	 */
	private int direction;
	private ArrayList candidates;

	// the three waves closest to hitting me, with their times until arrival
	private Wave nearestWave;
	private Wave wave2;
	private Wave wave3;
	private double nearestWaveTime;
	private double wave2Time;
	private double wave3Time;
	
	/**
	 * Every handler dereferences enemies, waves or candidates, so init has to run before any event
	 * arrives.
	 */
	public final void init() {
        setName("Movement");

        battleWidth = getBattlefieldWidth();
		battleHeight = getBattlefieldHeight();
        destination = new Point2D.Double();
        myPosition = new Point2D.Double();
		enemies = new HashMap();
		predictor = new B.I_2();
		predictor.I(battleWidth, battleHeight);
		waves = new ArrayList();
		direction=1;
        candidates = new ArrayList();
	}

    public final void onTurn() {
        
        // with one opponent left surf its waves, otherwise pick a low-risk destination
        
    	if (othersAlive <= 1) {
            candidates.clear();
    		computeDestination();
        } else {
                findDestination();
        }

        // The three results are used in order as the turn angle, the speed limit and the distance
        // to drive.
        double[] result = predictor.I(myPosition, destination, heading);
    	turnRight(result[0]);
    	setMaxVelocity(result[1]);
        ahead(result[2]);
    }
    
    /**
     * Melee movement: builds a point from this robot's position plus pushes weighted by each
     * living enemy, then, except early in a round or when an enemy is close, scores random points
     * around it and then a short list of fallbacks by wave danger.
     */
    private void findDestination() {
        Point2D.Double corner = predictor.I(myPosition);
        // The first weight is tiny (0.5 / (500 + squared distance)), so the first enemy with any
        // weight overrides it.
        Point2D.Double center = B.I_2.I(myPosition, B.I_2.I(myPosition, corner), 0.5 / (500.0 + myPosition.distanceSq(corner)));
        double targetDistance = Double.POSITIVE_INFINITY;
        
        for (Iterator i = enemies.keySet().iterator(); i.hasNext(); ) {
        	Enemy e = (Enemy) enemies.get(i.next());
            if (!e.alive) continue;
            double d = myPosition.distance(e.position);
        	if (d < targetDistance) targetDistance = d;
            double danger = 1.0 / (d * d);
			// Each live enemy's weight is 1/d², so close enemies dominate: at 100 px it is 1e-4,
			// at 400 px 6.25e-6, sixteen times less.
			center = B.I_2.I(center, B.I_2.I(e.position, myPosition), danger);
        }

        double moveDistance = 120;
        if (targetDistance < Double.POSITIVE_INFINITY) {
        	// Example: nearest enemy at 300 gives 300/2.5 = 120 as the middle argument, with 40
        	// and a random value between 80 and 330 as the others.
        	moveDistance = B.I_2.I(40, targetDistance/2.5, 80 + 250 * Math.random());
        }

        Point2D.Double towardCenter = B.I_2.I(myPosition, B.I_2.I(myPosition, center), moveDistance);
        Point2D.Double newDestination = predictor.C(predictor.Z(towardCenter, 20), 100);

        
        // In the first 30 ticks, or with an enemy nearer than 140 px, the direct point is taken
        // without any danger scoring.
        if (time < 30 || targetDistance < 140) {
        	destination = newDestination;
        } else {
        	Point2D.Double bestDestinationSoFar = null;
        	double bestDestDanger = Double.POSITIVE_INFINITY;
            // Offsets rise by random steps in [0,1) until 4π, so about 25 candidates are tried on
            // average.
            for (double offset = Math.random(); offset < Math.PI*4; offset += Math.random()) {
            	// Using the square root of a uniform random radius spreads the candidates evenly
            	// over the disc's area rather than bunching them at its center.
            	Point2D.Double candidate = B.I_2.I(newDestination, offset, moveDistance * Math.sqrt(Math.random()));
            	candidate = predictor.C(predictor.Z(candidate, 20), 100);
            	// Candidates closer than moveDistance/1.5 to the current position are skipped, so
            	// a move is never too short to matter.
            	if (myPosition.distance(candidate) > moveDistance / 1.5) {
					double danger = 0;
	            	for (Iterator i = enemies.keySet().iterator(); i.hasNext(); ) {
	            	    Enemy e = (Enemy) enemies.get(i.next());
	            		if (!e.alive) continue;
	            		double distance = candidate.distanceSq(e.position);
	            		// Per enemy, (energy/100 + |cos of the angle term|) / squared distance;
	            		// e.g. energy 100 at 200 px with the cosine at 0 gives 1/40000.
	            		danger += (e.energy/100 + Math.abs(Math.cos(Utils.normalRelativeAngle(B.I_2.I(e.position, myPosition) - B.I_2.I(candidate, e.position))))) / distance;
	
	            	}
	            	
	            	if (danger < bestDestDanger) {
	            		bestDestDanger = danger;
	            		bestDestinationSoFar = candidate;
	            	}
            	}
            }
            // Stage two scores the previous destination, the best random point, optional
            // stand-still and sidestep points, and wall escapes by wave danger alone.
            candidates.clear();
            if (targetDistance > 140) candidates.add(destination);
            if (bestDestinationSoFar != null) candidates.add(bestDestinationSoFar);
            // Only when every live enemy is beyond 400 px are staying put and the two points on
            // either side (signs 1 and -1, 140) added.
            if (targetDistance > 400) {
            	candidates.add(myPosition);
            	candidates.add(predictor.C(predictor.Z(predictor.I(myPosition, towardCenter, 1, 140), 20), 100));
            	candidates.add(predictor.C(predictor.Z(predictor.I(myPosition, towardCenter, -1, 140), 20), 100));
            }
            // Within 140 px of a wall, a point moved straight out to 140 px from it on that axis
            // is added.
            if (myPosition.x < 140) candidates.add(new Point2D.Double(140, myPosition.y));
            if (myPosition.y < 140) candidates.add(new Point2D.Double(myPosition.x, 140));
            if (myPosition.x > battleWidth - 140) candidates.add(new Point2D.Double(battleWidth - 140, myPosition.y));
            if (myPosition.y > battleHeight - 140) candidates.add(new Point2D.Double(myPosition.x, battleHeight - 140));
            // The comparison is strict, so on a tie, such as all zero danger when no wave is near,
            // the earliest candidate in the list wins.
            double best = Double.POSITIVE_INFINITY;
            for (Iterator i = candidates.iterator(); i.hasNext(); ) {
            	Point2D.Double p = (Point2D.Double) i.next();
            	double danger = dangerAt(p);
            	if (danger < best) {
            		best = danger;
            		destination = p;
            	}
            }
        }
    }
    
    /**
     * Predicts the path toward p and, for each wave reaching this robot's current position within
     * 15 ticks, scores the path point at that tick with weight × power × getDanger.
     */
    private double dangerAt(Point2D.Double p) {
        double danger = 0;
        List path = predictor.I(myPosition, velocity, heading, p);
        for (Iterator i = waves.iterator(); i.hasNext(); ) {
        	Wave w = (Wave) i.next();
        	// Ticks until the wave front reaches this robot's current center; e.g. 300 px away,
        	// power 2 (speed 14), fired 10 ticks ago gives 300/14 − 10 ≈ 11.4.
        	double timeDelta = myPosition.distance(w.origin)/w.bulletSpeed - (time - w.fireTime);
        	if (timeDelta < 15) {
        		// Math.round turns the tick count into a path index; 11.4 becomes 11, and 0 and
        		// path.size() − 1 are passed along with it.
        		int point = (int) B.I_2.I(0, Math.round(timeDelta), path.size() - 1);
        		danger += w.weight * w.power * w.getDanger((Point2D.Double) path.get(point));
        	}
        }
        
        return danger;
        
    }
    
    /**
     * Duel movement: finds up to three waves that have not yet reached this robot, then picks the
     * orbit sign whose predicted stops face the least danger.
     */
    private void computeDestination() {
    	
        nearestWave = null;
        wave2 = null;
        wave3 = null;
        nearestWaveTime = Double.POSITIVE_INFINITY;
        wave2Time = Double.POSITIVE_INFINITY;
        wave3Time = Double.POSITIVE_INFINITY;

        // Keeps the three smallest positive arrival times in order by shifting; arrivals 5, 2, 8
        // end as nearest 2, wave2 5, wave3 8.
        for (int i = 0; i < waves.size(); i ++) {
            Wave w = (Wave) waves.get(i);
            double d = (myPosition.distance(w.origin) - (time - w.fireTime) * w.bulletSpeed) / w.bulletSpeed;
            // Waves whose front has already reached this robot's center (d ≤ 0) are ignored here
            // but stay in the list until onStatus drops them.
            if (d > 0) {
                if (d < nearestWaveTime) {
                    wave3 = wave2; wave3Time = wave2Time;
                    wave2 = nearestWave; wave2Time = nearestWaveTime;
                    nearestWave = w; nearestWaveTime = d;
                } else if (d < wave2Time) {
                    wave3 = wave2; wave3Time = wave2Time;
                    wave2 = w; wave2Time = d;
                } else if (d < wave3Time) {
                    wave3 = w; wave3Time = d;
                }
            }
        }
        
        if (nearestWave != null && target != null) {
        	double best = Double.POSITIVE_INFINITY;
            E current = new E();
            current.I = time;
            current.Z = myPosition;
            current.B = velocity;
            current.C = heading;
        	for (int offset = -1; offset <= 1; offset += 2) {
        		// One predicted stop per sign, computed with the nearest wave's origin, fire time
        		// and power; both stops are kept in candidates for painting.
        		E firstStep = predictor.I(offset, current, target.position, nearestWave.origin, nearestWave.fireTime, nearestWave.power, getMaxOffset(), 8);
        		candidates.add(firstStep.Z);
        		// The second wave's danger starts at the first stop itself and is then lowered to
        		// the better of two further stops, so not moving again also counts; the third wave
        		// counts at half weight.
        		double danger = nearestWave.power * nearestWave.weight * nearestWave.getDanger(firstStep.Z);
        		if (wave2 != null) {
        			double danger2 = wave2.power * wave2.weight * wave2.getDanger(firstStep.Z);
        			if (wave3 != null) {
        				danger2 += .5 * wave3.power * wave3.weight * wave3.getDanger(firstStep.Z);
        			}
        			for (int offset2 = -1; offset2 <= 1; offset2 += 2) {
        				E secondStep = predictor.I(offset2, firstStep, target.position, wave2.origin, wave2.fireTime, wave2.power, getMaxOffset(), 8);
        				double newDanger = wave2.power * wave2.weight * wave2.getDanger(secondStep.Z);
        				if (wave3 != null) {
            				newDanger += .5 * wave3.power * wave3.weight * wave3.getDanger(secondStep.Z);
        				}
        				danger2 = Math.min(danger2, newDanger);
        			}
        			danger += danger2;
        		}
        		// The comparison is strict, so on equal danger the sign -1, tried first, is kept.
        		if (danger < best) {
        			best = danger;
        			direction = offset;
        		}
        	}
        	
        	// Within 150 px of the target, the side is flipped when its point lies nearer the
        	// target than this robot while the opposite point lies farther.
        	if (myPosition.distance(target.position) < 150) {
	        		Point2D.Double clockwisePoint = predictor.I(myPosition, direction, target.position, getMaxOffset(), target.energyDrop);
	        		Point2D.Double counterPoint = predictor.I(myPosition, -direction, target.position, getMaxOffset(), target.energyDrop);
	        		if (target.position.distance(clockwisePoint) < myPosition.distance(clockwisePoint) &&
	        				target.position.distance(counterPoint) > myPosition.distance(counterPoint)) {
	        			direction = -direction;
	        		}
        	}
        	
        	destination = predictor.I(myPosition, direction, target.position, getMaxOffset(), target.energyDrop);
        	
        } else {
        	// Without waves, orbit the target; the same nearness test decides whether to switch to
        	// the other side.
        	if (target != null) {
    	        destination = predictor.I(myPosition, direction, target.position, getMaxOffset(), target.energyDrop);
    	        Point2D.Double overshootPoint = predictor.I(myPosition, -direction, target.position, getMaxOffset(), target.energyDrop);
    	        if (target.position.distance(destination) < myPosition.distance(destination) &&
    	            target.position.distance(overshootPoint) > myPosition.distance(overshootPoint)) {
    	        	direction = -direction;
    	        	destination = overshootPoint;
    	        }
        	} else {
        		// With no target at all, the destination is set in place to the current position,
        		// so the robot stays put.
        		destination.setLocation(myPosition.x, myPosition.y);
        	}
        }
    }
    
    /**
     * Orbit distance passed to the predictor: target distance plus 80, at least 350 (200 px gives
     * 350, 400 px gives 480); it needs a non-null target.
     */
    private double getMaxOffset() {
    	return Math.max((myPosition.distance(target.position) + 80), 350);
    }
    
    /**
     * Returns null when no enemy is alive, which the surfing code checks before using target.
     */
    private Enemy closestEnemy() {
    	Enemy e = null;
    	double best = Double.POSITIVE_INFINITY;
    	for (Iterator i = enemies.keySet().iterator(); i.hasNext(); ) {
    	    Enemy e2 = (Enemy) enemies.get(i.next());
    		if (!e2.alive) continue;
    		double distance = myPosition.distance(e2.position);
    		if (distance < best) {
    			best = distance;
    			e = e2;
    		}
    	}
    	return e;
    }

    /**
     * Each status shifts the histories one step: older takes previous, previous takes the current
     * value.
     */
    public final void onStatus(StatusEvent e) {
    	olderPosition = previousPosition;
    	previousPosition = myPosition;
        myPosition = new Point2D.Double(e.getStatus().getX(), e.getStatus().getY());
        oldestVelocity = olderVelocity;
        olderVelocity = previousVelocity;
    	previousVelocity = velocity;
    	velocity = e.getStatus().getVelocity();
    	olderHeading = previousHeading;
    	previousHeading = heading;
    	heading = e.getStatus().getHeadingRadians();
        time = e.getStatus().getTime();
        // Time 0 starts a new round, so waves left from the last round are cleared.
        if (time == 0) waves.clear();
        for (int i = 0; i < waves.size(); i ++) {
        	Wave w = (Wave) waves.get(i);
            // Example: speed 14, fired 30 ticks ago, front at 420 px; at 400 px, (400 + 18 −
            // 420)/14 < 0, so the wave is dropped; i−− keeps the next wave from being skipped.
            if ((myPosition.distance(w.origin) + 18 - (time - w.fireTime) * w.bulletSpeed) / w.bulletSpeed < 0 || time < w.fireTime) { // wave has passed beyond the robot's edge
            	waves.remove(i);
            	i--;
            }
        }
        // The target is chosen again on every status from the enemies' last scanned positions.
        target = closestEnemy();
        othersAlive = e.getStatus().getOthers();
        olderAccelTicks = prevAccelTicks;
        prevAccelTicks = accelTicks;  
        //accel ticks
        if (Math.abs(velocity) < Math.abs(previousVelocity)){
				accelTicks = 0;
		} else {
			accelTicks++;
		}	
        
    }

    public final void onScannedRobot(ScannedRobotEvent e) {
    	if (!enemies.containsKey(e.getName())) {
    		enemies.put(e.getName(), new Enemy(e.getName()));
    	}
		Enemy enemy = (Enemy) enemies.get(e.getName());
		enemy.alive = true;
    	// A new enemy starts at energy 0, so its first scan gives a negative drop and no wave;
    	// drops outside 0.1 to 3 are ignored.
    	double eDrop = enemy.energy - e.getEnergy();
    	if (eDrop > 0.099 && eDrop < 3.01) {
    		enemy.energyDrop = eDrop;
        	double targetDistance = Double.POSITIVE_INFINITY;
        	// Here targetDistance is the distance from the firing enemy to its nearest other
        	// living enemy, measured from positions stored at earlier scans.
        	for (Iterator i = enemies.keySet().iterator(); i.hasNext(); ) {
            	    Enemy enemy2 = (Enemy) enemies.get(i.next());
        		if (enemy == enemy2) continue;
        		if (!enemy2.alive) continue;
                targetDistance = Math.min(targetDistance, enemy.position.distance(enemy2.position));
            }
    		Wave wave = new Wave();
    		// The weight stays between 0 and 1: 0.5 when this robot and the other enemy are
    		// equally near; infinite when no other enemy lives, giving 1.
    		wave.weight = (1 + Math.tanh((targetDistance - enemy.position.distance(myPosition)) / 200)) / 2;
  		
	        if (othersAlive == 1) enemy.timeTargeted ++;

    		wave.enemy = enemy;
    		// Origin and fire time come from the previous scan, because position, energy and
    		// lastScanTime are only updated after the wave is built.
    		wave.origin = new Point2D.Double();
    		wave.origin.setLocation(enemy.position);
    	    wave.fireTime = enemy.lastScanTime;
    	    wave.power = eDrop;
    		wave.bulletSpeed = Rules.getBulletSpeed(eDrop);
    		wave.directAngle =  B.I_2.I(enemy.position, olderPosition);
    		wave.distance = e.getDistance();
            // The direction sign comes from the lateral velocity, and lateral values are stored as
            // magnitudes; e.g. −8 sideways gives direction −1 and lateralVelocity 8.
            double relativeVelocity = olderVelocity * Math.sin(olderHeading - wave.directAngle);
            double relativeAcceleration = (olderVelocity - oldestVelocity) * Math.sin(olderHeading - wave.directAngle);
    		wave.direction = (relativeVelocity >= 0) ? 1 : -1;
    		wave.lateralVelocity = relativeVelocity    * wave.direction;
            wave.lateralAcceleration = relativeAcceleration * wave.direction;
            wave.advancingVelocity = olderVelocity * Math.cos(olderHeading - wave.directAngle);
            wave.timeSinceVelocityChange = olderAccelTicks;
            wave.timeTargeted = enemy.timeTargeted;
            wave.othersCount = othersAlive;
            wave.forwardFactor = 1;
            wave.reverseFactor = 1;
            // Forward and reverse factors are computed only in a duel, from the predicted points
            // for each direction; otherwise both stay 1.
            if (othersAlive == 1) {
        		Point2D.Double clockwisePoint = predictor.I(wave.direction, olderPosition, olderVelocity, olderHeading, wave.origin, wave.power);
        		wave.forwardFactor = B.I_2.I(0, Math.abs(Utils.normalRelativeAngle(B.I_2.I(wave.origin, clockwisePoint)-wave.directAngle)/B.I_2.I(wave.power)), 1);
        		Point2D.Double counterPoint = predictor.I(-wave.direction, olderPosition, olderVelocity, olderHeading, wave.origin, wave.power);
        		wave.reverseFactor = B.I_2.I(0, Math.abs(Utils.normalRelativeAngle(B.I_2.I(wave.origin, counterPoint)-wave.directAngle)/B.I_2.I(wave.power)), 1);
            }

            // Uses nearestWave as set by the last computeDestination call; with none the offset is
            // 0.
            double gf = 0;
            if (nearestWave != null) {
            	gf = nearestWave.guessFactorOf(olderPosition) * nearestWave.direction * wave.direction;
            }
            wave.previousWaveOffset = gf;
	
    		// Statistics are built right away so that getDanger can be used on the new wave during
    		// the same tick.
    		wave.buildStatistics(enemy.store);
    		
    	    waves.add(wave);        	
    	}
    	enemy.energy = e.getEnergy();
        // Absolute bearing is this robot's heading plus the scan's relative bearing.
        double absBearing = heading + e.getBearingRadians();
        enemy.position = B.I_2.I(myPosition, absBearing, e.getDistance());
        enemy.lastScanTime = time;
    }

    /**
     * Creates the entry if unknown so that later lookups by name find it and see it as not alive.
     */
    public final void onRobotDeath(RobotDeathEvent e) {
    	if (!enemies.containsKey(e.getName())) {
    		enemies.put(e.getName(), new Enemy(e.getName()));
    	}
  		((Enemy) enemies.get(e.getName())).alive = false;
    }

    public final void onBulletHit(BulletHitEvent e) {
    	if (!enemies.containsKey(e.getName())) {
    		enemies.put(e.getName(), new Enemy(e.getName()));
    	}
    	Enemy enemy = (Enemy) enemies.get(e.getName());
    	// Subtracting our bullet's damage keeps the next scan's energy drop from counting our hit
    	// as a shot.
    	enemy.energy -= Rules.getBulletDamage(e.getBullet().getPower());
    }

    public final void onHitByBullet(HitByBulletEvent e) {
    	if (!enemies.containsKey(e.getName())) {
    		enemies.put(e.getName(), new Enemy(e.getName()));
    	}

    	Enemy enemy = (Enemy) enemies.get(e.getName());
    	// The shooter gains energy when it hits us, so the bonus is added to keep the drop
    	// measurement correct.
    	enemy.energy += Rules.getBulletHitBonus(e.getBullet().getPower());
    	
    	Point2D.Double hitPoint = new Point2D.Double(e.getBullet().getX(), e.getBullet().getY());
    	
    	for (int i = 0; i < waves.size(); i ++) {
    		Wave w = (Wave) waves.get(i);
    		// A wave matches on the same enemy, a power within 0.01, and a front within 2.5 ticks
    		// of this robot at the hit; only waves weighted above 0.4 are recorded.
    		if (w.enemy == enemy && Math.abs(e.getPower() - w.power) < .01 && Math.abs(w.timeUntilBreak(myPosition, e.getTime())) < 2.5) {
    			if (w.weight > .4) w.enemy.record(w.getFeatures(), hitPoint, w);
    			waves.remove(i);
    			// The store has changed, so the enemy's other waves rebuild their neighbours; the
    			// break stops after one matched wave.
    			for (Iterator j = waves.iterator(); j.hasNext(); ) {
    			    Wave w2 = (Wave) j.next();
    				if (w2.enemy == w.enemy) w2.buildStatistics(w2.enemy.store);
    			}
    			break;
    		}
    	}    	
    }

    public final void onBulletHitBullet(BulletHitBulletEvent e) {
    	if (!enemies.containsKey(e.getHitBullet().getName())) {
    		enemies.put(e.getHitBullet().getName(), new Enemy(e.getHitBullet().getName()));
    	}

    	Enemy enemy = (Enemy) enemies.get(e.getHitBullet().getName());

    	Point2D.Double hitPoint = new Point2D.Double(e.getHitBullet().getX(), e.getHitBullet().getY());

    	for (int i = 0; i < waves.size(); i ++) {
    		Wave w = (Wave) waves.get(i);
    		// Timing is checked at the point where the bullets collided, and the weight needed to
    		// record is above 0.5.
    		if (w.enemy == enemy && Math.abs(e.getHitBullet().getPower() - w.power) < .01 && Math.abs(w.timeUntilBreak(hitPoint, e.getTime())) < 2.5) {
    			if (w.weight > .5) w.enemy.record(w.getFeatures(), hitPoint, w);
    			waves.remove(i);
    			for (Iterator j = waves.iterator(); j.hasNext(); ) {
    			    Wave w2 = (Wave) j.next();
    				if (w2.enemy == w.enemy) w2.buildStatistics(w2.enemy.store);
    			}
    			break;
    		}
    	}    	
    }

    /**
     * Draws candidates in orange, the destination in green, each wave's circle and aim line in
     * dark gray, and the neighbours' guess factors on each wave front in red.
     */
    public final void onPaint(Graphics2D g) {
        g.setColor(java.awt.Color.orange);
        for (Iterator i = candidates.iterator(); i.hasNext(); ) {
        	Point2D.Double p = (Point2D.Double) i.next();
        	g.fillOval((int) p.getX() - 3, (int) p.getY() - 3, 6, 6);            
        }
    	g.setColor(java.awt.Color.green);
        if (destination != null) g.fillOval((int) destination.getX() - 3, (int) destination.getY() - 3, 6, 6);
    	g.setColor(java.awt.Color.darkGray);
        for (Iterator i = waves.iterator(); i.hasNext(); ) {
        	Wave w = (Wave) i.next();
            double distance = (time - w.fireTime) * Rules.getBulletSpeed(w.power);
            g.drawOval((int) (w.origin.x - distance), (int) (w.origin.y - distance), (int) (distance * 2), (int) (distance * 2));
	        Point2D.Double end = B.I_2.I(w.origin, w.directAngle, distance);
        	g.drawLine((int)w.origin.x, (int)w.origin.y, (int)end.x, (int)end.y);
        }
        for (Iterator i = waves.iterator(); i.hasNext(); ) {
        	Wave w = (Wave ) i.next();
	    	double radius = 3;

	        g.setColor(java.awt.Color.red);
        	if (w.guessFactors != null) {
	        	for (Iterator j = w.guessFactors.iterator(); j.hasNext(); ) {
		        	double gf = ((Double) j.next()).doubleValue();
		            Point2D.Double p = B.I_2.I(w.origin, w.angleForGuessFactor(gf), (time - w.fireTime) * Rules.getBulletSpeed(w.power));
	                g.drawOval((int) (p.x - radius), (int) (p.y - radius), (int) (radius * 2), (int) (radius * 2));
	        	}        	
        	}
        }
    }

}
