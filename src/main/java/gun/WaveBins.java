package gun;

import util.Geometry;
import util.Sample;
import util.SampleStore;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

import robocode.util.Utils;

/**
 * Danger over 123 guess-factor bins. Bin i stands for (i - 61) / 61, so bin 0 is -1, bin 61 is 0
 * and bin 122 is +1.
 */
public class WaveBins {
	/** Enemy gun this wave was fired from. */
	EnemyGun gun;
	/** Source position. */
	Point2D.Double origin;
	/** Time this wave was initially fired. */
	long fireTime;
	/** Bullet power. */
	double power;
	/** Bullet velocity. */
	double waveSpeed;
	/** Last lateral velocity. */
	double lateralVelocity;
	/** Direction in which my robot orbits this wave. */
	int direction;
	/** Absolute bearing to my robot when the wave was fired. */
	double absoluteBearing;
	/** Time in deltas since last velocity change. */
	double elapsedTicks;
	/** My enemy's energy delta when this wave was fired. */
	double energyLoss;
	/** Distance to the nearest wall in the moving direction. */
	double wallDistance;
	/** My enemy's gun heat, estimated, when this wave was fired. */
	double gunHeat;
	/** Distance from me when the wave was fired. */
	double distance;
	/** Age of the wave. */
	double waveAge;
	/** Last velocities. */
	double lastVelocity;
	double lastAcceleration;
	/** Advancing direction velocity. */
	double advancingVelocity;
	/** Sample count feature. */
	double samples;
	/** Wave guessing factors, each with kernel inertia. */
	private double[] weights;
	/**
	 * Multiplier per bin: 1 keeps the bin, 0 removes it from weightAt. It is not reset by update.
	 */
	private double[] enabled = new double[123];
	
	public WaveBins() {
		for (int i = 0; i < enabled.length; i++) {
			enabled[i] = 1.0;
		}
	}

	/**
	 * Uses k = max(ceil(sqrt(n)), 4) neighbours, for example 23 neighbours out of 500 samples.
	 * weightAt and dangerOf need this to have run first.
	 */
	public final void update(SampleStore database) {
		// KNN with max(4, sqrt(database size)) neighbours.
		List nn = database.nearestNeighbours(features(),
				(int) Math.max(Math.ceil(Math.sqrt(database.size())), 4.0), true);

		weights = new double[123];

		// This is the kernel width in guess-factor units: the angle a 36-unit bot spans at this
		// distance, over the max escape angle. Each kernel is 1 / (1 + x²), so it halves at one
		// width away.
		double maxGuess = Math.atan(36.0 / distance)
				/ Geometry.maxEscapeAngle(power);
		if (nn.isEmpty()) {
			// Without samples, use a default distribution centred on 0.
			for (int i = 0; i < weights.length; i++) {
				double gf = binValue(i);
				double normalized = gf / maxGuess;
				weights[i] += 1 / (1 + normalized * normalized);
			}
		} else {
			for (Iterator i = nn.iterator(); i.hasNext();) {
				Sample curr = (Sample) i.next();
				// Average guessing factors.
				for (int j = 0; j < weights.length; j++) {
					double gf = ((Double) curr.value).doubleValue()
							- binValue(j);
					double normalized = gf / maxGuess;
					// Closer neighbours count more. The 0.5 caps an exact match at weight 2, and
					// dividing by the neighbour count keeps totals comparable across k.
					weights[j] += 1 / (1 + normalized * normalized) / (0.5 + curr.distance)
					/ nn.size();
				}
			}
		}
	}

	private int roundBin(double factor) {
		return (int) Math.round(61 * (factor + 1));
	}

	private int floorBin(double factor) {
		return (int) Math.floor(61 * (factor + 1));
	}

	/**
	 * Inflate bin index to guess factor.
	 * 
	 * @param bin
	 *            Bin index.
	 * @return Guess factor.
	 */
	public final double binValue(int bin) {
		return (bin - 61) / (double) 61;
	}

	/**
	 * Compute the absolute bearing from the source that corresponds to a
	 * certain guess factor.
	 * 
	 * @param gf
	 *            Guess factor to compute bearing from.
	 * @return Resulting bearing.
	 */
	public final double bearingAt(double gf) {
		return absoluteBearing + direction * gf * Geometry.maxEscapeAngle(power);
	}

	/**
	 * Compute guess factor of a certain position relative to the wave origin.
	 * 
	 * @param pos
	 *            Source position.
	 * @return Guess factor at {@code pos}.
	 */
	public final double guessFactorOf(Point2D.Double pos) {
		return direction * Utils.normalRelativeAngle(Geometry.absoluteBearing(origin, pos)
				- absoluteBearing)
				/ Geometry.maxEscapeAngle(power);
	}

	/**
	 * Query the guess value at that guess factor.
	 */
	public final double weightAt(int bin) {
		return weights[bin] * enabled[bin];
	}
	
	/**
	 * Compute the danger of a bot-sized square.
	 * 
	 * @param bot
	 *            Bot to center the square on.
	 * @return Danger rate of moving to {@code bot}.
	 */
	public final double dangerOf(Point2D.Double bot) {
		double minGf = Double.POSITIVE_INFINITY;
		double maxGf = Double.NEGATIVE_INFINITY;
		// Takes the four corners of a 36 x 36 square around the bot.
		for (int dx = -18; dx <= 18; dx += 36) {
			for (int dy = -18; dy <= 18; dy += 36) {
				double gf = guessFactorOf(new Point2D.Double(
						bot.x + dx, bot.y + dy));
				minGf = Math.min(gf, minGf);
				maxGf = Math.max(gf, maxGf);
			}
		}
		// Clamping to [-1, 1] keeps the rounded indices within 0..122.
		int start = roundBin(Geometry.limit(-1.0, minGf, 1.0));
		int end = roundBin(Geometry.limit(-1.0, maxGf, 1.0));

		// Top of the discrete integral
		double currHeight = 0;
		for (int slice = start; slice <= end; slice++) {
			currHeight += weightAt(slice) / (end - start + 1);
		}

		// Scaling by the guess-factor span makes squares covering a wider arc, such as ones closer
		// to the origin, more dangerous.
		return currHeight * (maxGf - minGf);
	}

	/**
	 * Compute the remaining time, in ticks, until a wave hits a point.
	 * 
	 * @param pos
	 *            Point to compute to.
	 * @param time
	 *            Current tick.
	 * @return Remaining time until the wave hits {@code pos}. Positive if the
	 *         wave will hit it in the future, negative if it already interfered.
	 */
	public final double timeUntilHit(Point2D.Double pos, long time) {
		return origin.distance(pos) / waveSpeed - time + fireTime;
	}

	/**
	 * Compute a list of normalized features for the current wave's configuration
	 * at fire time.
	 * 
	 * @return Configuration feature list.
	 */
	public final double[] features() {

		// Sample vectors are compared by position, so the order must stay fixed. EnemyGun sizes
		// its buffer from this array's length.
		return new double[] {
			// Advancing velocity.
			advancingVelocity / 8,
			// Lateral velocity.
			lateralVelocity / 4,
			// Enemy energy loss, from 1, asymptotic to 0.
			1/(1 + energyLoss / 13.5),
			// Wall in direction of travel.
			wallDistance / 2,
			// Range to enemy.
			1/(1 + distance/180),
			// Wave age.
			1/(1 + waveAge/200),
			5 / samples,
			// Last velocity and acceleration.
			lastVelocity,
			lastAcceleration,
			// Time since last change of accel.
			elapsedTicks/16
		};
	}
	
	/**
	 * Compute the distance a wave covered from it's fire tick to the time
	 * {@code when}.
	 * 
	 * @param when
	 *            The wave distance time.
	 * @return The distance the wave has covered in {@code when} time.
	 */
	public final double distanceAt(long when) {
		return (when - fireTime) * waveSpeed;
	}

	/**
	 * Disable the bins between the guess factors of two positions.
	 */
	public final void disableRange(Point2D.Double a, Point2D.Double b) {
		double startGf = guessFactorOf(a);
		double endGf = guessFactorOf(b);
		int start = floorBin(Geometry.limit(-1.0, Math.min(startGf, endGf), 1.0));
		int end = floorBin(Geometry.limit(-1.0, Math.max(startGf, endGf), 1.0));

		// Example: guess factors 0.1 and 0.3 floor to bins 67 and 79, so bins 68 through 79 are
		// disabled.
		for (int slice = start + 1; slice <= end; slice++) {
			enabled[slice] = 0.0;
		}
	}
}
