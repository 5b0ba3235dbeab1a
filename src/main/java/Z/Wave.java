/*
 * Represents one inferred enemy shot: where and when it was fired, its power and speed, and the
 * target's movement at firing time as ten features. buildStatistics fetches neighbour guess
 * factors and their weights from a store, and getDanger scores a point by how close its guess
 * factor lies to those neighbours.
 */
package Z;

import B.A;
import B.D;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import robocode.Rules;
import robocode.util.Utils;

public class Wave {
	Enemy enemy;
	Point2D.Double origin;
	long fireTime;
	double power;
	double bulletSpeed;
	double directAngle;
	double distance;

    double lateralVelocity;
	double lateralAcceleration;
	double advancingVelocity;
	double timeSinceVelocityChange;
	double previousWaveOffset;

	double weight;
	double timeTargeted;
	int direction;
	double othersCount;
	double forwardFactor;
	double reverseFactor;
	
    ArrayList guessFactors;
    ArrayList weights;

    public final void buildStatistics(A store) {
    	this.guessFactors = new ArrayList();
    	this.weights = new ArrayList();

    	double[] features = getFeatures();
		
    	// k grows as the square root of store.I() and is never below 4: 100 gives 10, while 9
    	// gives 4.
    	int k = (int) Math.max(Math.ceil(Math.sqrt(store.I())), 4);
		
		List neighbors = store.I(features, k, true);
		
		for (Iterator e = neighbors.iterator(); e.hasNext(); ) {
			D neighbor = (D) e.next();
			this.guessFactors.add(neighbor.Z);
			this.weights.add(new Double(neighbor.I));
		}
		
		// With no neighbours, a single guess factor 0 of weight 1 keeps getDanger from dividing by
		// zero.
		if (guessFactors.isEmpty()) {
			guessFactors.add(new Double(0));
			weights.add(new Double(1));
		}
    }

    public final double angleForGuessFactor(double g) {
        return directAngle + direction * g * B.I_2.I(power);
    }

    public final double guessFactorOf(Point2D.Double p) {
        double g = B.I_2.I(origin, p);
        return direction * Utils.normalRelativeAngle(g - directAngle) / B.I_2.I(power);
    }

    public final double getDanger(Point2D.Double p) {
        double ret = 0;
        double originDistance = p.distance(origin);
        // Width of the bin as a guess factor, from the angle 36 px covers at this distance; at 360
        // px, atan(0.1) ≈ 0.0997 rad before dividing.
        double binSize = Math.atan(36 / originDistance) / B.I_2.I(power);
        
        double g = guessFactorOf(p);
        
        for (int i = 0; i < guessFactors.size(); ++i) {
        	double u = ((Double) guessFactors.get(i)).doubleValue() - g;
        	u /= binSize;
        	// A neighbour one bin away adds 0.5/(0.5 + weight), so neighbours with larger stored
        	// weights count for less.
        	ret += 1.0 / (1.0 + u*u) / (0.5 + ((Double) weights.get(i)).doubleValue());
        }
        
        ret /= guessFactors.size();
        return ret;
        
    }

    public final double timeUntilBreak(Point2D.Double p, long currentTime) {
        // Negative once the front has passed p.
        return origin.distance(p) / bulletSpeed - currentTime + fireTime;
    }

    public final double[] getFeatures() {
    	// Features are scaled to roughly comparable ranges so that no single one dominates the
    	// neighbour distance.
    	return new double[] {
    			lateralVelocity    / Rules.MAX_VELOCITY,
    			lateralAcceleration / 4.0,
    			1.0 / (1.0 + timeSinceVelocityChange / 13.5),
    			previousWaveOffset/2,
    			1.0 / (1.0 + distance / 180),
    			1.0 / (1.0 + timeTargeted / 200),
    			5.0/othersCount,
    			forwardFactor,
    			reverseFactor,
    			advancingVelocity / 16.0
    	};
    }

}
