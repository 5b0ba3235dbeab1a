package radar;

import java.awt.geom.Point2D;

/**
 * Container for an enemy state; used in radar systems.
 * 
 */
public class EnemyState {
	/** Last enemy position. */
	Point2D.Double position;
	/** Last seen time. */
	long lastSeen;
	/** Alive or not. */
	boolean alive;
}
