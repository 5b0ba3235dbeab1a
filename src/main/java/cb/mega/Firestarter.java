/*
 * Concrete robot: it sets body, gun and radar colours and adds three components, which receive
 * events in this order.
 */
package cb.mega;

import B.Z_2;

import java.awt.Color;

public class Firestarter extends ComponentRobot{

	static{
		Z_2.I();
	}

	public final void initialize(){
		this.setColors(new Color(172, 5, 30), new Color(235, 193, 55), new Color(255, 93, 55));
		
		addComponent(new Z.Surfer());
		
		addComponent(new I.FireGun(false));
		
		addComponent(new C.RadarLock());
	}
}
