/*
 * Holds the last scanned state of one opponent and adds training pairs to its store: a wave's
 * feature vector with the guess factor of a point on that wave.
 */
package Z;

import B.A;
import B.F;

import java.awt.geom.Point2D;

public class Enemy {
	boolean alive;
	double energy;
	double energyDrop;
	Point2D.Double position;
	long lastScanTime;
	String name;
	A store = new F(new Wave().getFeatures().length, 500);
	double timeTargeted;
	
	public Enemy(String name) {
		this.name = name;
		this.timeTargeted = 0;
	}

    /**
     * Feeds the store the wave's guess factor for p, not p itself, so each pair can be matched
     * against any later wave's features.
     */
    public final void record(double[] f, Point2D.Double p, Wave w) {
        store.I(f, new Double(w.guessFactorOf(p)));
    }

}
