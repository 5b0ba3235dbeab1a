package gun;

import util.SampleBuffer;
import util.SampleStore;

import java.awt.geom.Point2D;

public class EnemyGun {
	/** Recorded guessing factors. */
	SampleStore samples;
	/** Gun state at fire. */
	double lastAngle, lastGuess;
	/** If fired, at least once. */
	boolean active;
	/** Last fire information. */
	Point2D.Double origin;
	long fireTime;
	/** The gun's name. */
	String name;
	/** Eligibility weight. */
	double weight;

	public EnemyGun(String name) {
		// The feature count comes from a fresh WaveBins, so it follows any change to features().
		samples = new SampleBuffer(new WaveBins().features().length, 500);
		this.name = name;
		this.weight = 0;
	}

	/**
	 * Log an array of features and a guess factor as a new sample in the
	 * gun database.
	 * 
	 * @param features
	 *            The features associated with this sample.
	 * @param target
	 *            The position whose guess factor is stored with this sample.
	 */
	public final void recordHit(double[] features, Point2D.Double target,
			WaveBins bucket) {
		// Store the hit's guess factor as a new sample.
		double guessFactor = bucket.guessFactorOf(target);
		// WaveBins.update casts the stored value back to Double, so it must stay a Double.
		samples.add(features, Double.valueOf(guessFactor));
	}
}
