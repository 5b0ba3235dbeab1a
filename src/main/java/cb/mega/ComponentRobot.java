/*
 * Robot base that keeps an ordered list of components and passes each game event to all of them.
 * Every call is timed, and the elapsed wall-clock milliseconds are added to that component's
 * total. A subclass fills the list in initialize, which setup runs once per battle from onStatus.
 * run then calls each component's onTurn and ends the turn with execute. Wall hits and skipped
 * turns are only counted, and they are printed at battle end.
 */
package cb.mega;

import java.awt.Graphics2D;
import java.util.ArrayList;

import robocode.AdvancedRobot;
import robocode.BattleEndedEvent;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.StatusEvent;

public abstract class ComponentRobot extends AdvancedRobot{
	
	/**
	 * The flag and list are static, so they outlive a single robot instance: components are built
	 * and initialized once, and later rounds reuse the same objects and their state, bound to each
	 * round's robot at its start.
	 */
	private static boolean initialized = false;
	private static ArrayList<Component> components;
	
	private static int hitWalls = 0;
	private static int skippedTurns = 0;
	
	public final void run(){
		// This frees the gun from body turns and the radar from gun turns, so the turns that
		// different components set act independently.
		setAdjustRadarForGunTurn(true);
		setAdjustGunForRobotTurn(true);
		
		do{
			for(Component component : components){
				long time = System.currentTimeMillis();
				// Components run in insertion order, and their set commands only queue actions;
				// execute below submits them and ends the turn.
				component.onTurn();
				component.addExecutionTime(System.currentTimeMillis() - time);
			}
			
			execute();
		}while(true);
	}
	
	public abstract void initialize();
	
	private final void setup(){
		if(!initialized){
			// addComponent writes into this list, so it works only from initialize onward.
			components = new ArrayList<Component>();
			initialize();
			
			for(Component component : components){
				long time = System.currentTimeMillis();
				// The robot is bound before init, so init can already use the Component helpers
				// that delegate to it.
				component.setRobot(this);
				component.init();
				component.addExecutionTime(System.currentTimeMillis() - time);
			}
			
			initialized = true;
		}
	}
	
	public final void addComponent(Component component){
		components.add(component);
	}
	
	public final void onStatus(StatusEvent event){
		setup();
		
		// Time 0 is each round's first tick, so onRoundStart reaches every component before that
		// tick's onStatus.
		if(event.getTime() == 0){
			for(Component component : components){
				long time = System.currentTimeMillis();
				component.setRobot(this);
				component.onRoundStart();
				component.addExecutionTime(System.currentTimeMillis() - time);
			}
		}
		
		for(Component component : components){
			long time = System.currentTimeMillis();
			component.onStatus(event);
			component.addExecutionTime(System.currentTimeMillis() - time);
		}
	}
	
	public final void onScannedRobot(ScannedRobotEvent event){
		for(Component component : components){
			long time = System.currentTimeMillis();
			component.onScannedRobot(event);
			component.addExecutionTime(System.currentTimeMillis() - time);
		}
	}
	
	public final void onRobotDeath(RobotDeathEvent event){
		for(Component component : components){
			long time = System.currentTimeMillis();
			component.onRobotDeath(event);
			component.addExecutionTime(System.currentTimeMillis() - time);
		}
	}
	
	public final void onBulletHit(BulletHitEvent event){
		for(Component component : components){
			long time = System.currentTimeMillis();
			component.onBulletHit(event);
			component.addExecutionTime(System.currentTimeMillis() - time);
		}
	}
	
	public final void onBulletMissed(BulletMissedEvent event){
		for(Component component : components){
			long time = System.currentTimeMillis();
			component.onBulletMissed(event);
			component.addExecutionTime(System.currentTimeMillis() - time);
		}
	}
	
	public final void onBulletHitBullet(BulletHitBulletEvent event){
		for(Component component : components){
			long time = System.currentTimeMillis();
			component.onBulletHitBullet(event);
			component.addExecutionTime(System.currentTimeMillis() - time);
		}
	}
	
	public final void onHitByBullet(HitByBulletEvent event){
		for(Component component : components){
			long time = System.currentTimeMillis();
			component.onHitByBullet(event);
			component.addExecutionTime(System.currentTimeMillis() - time);
		}
	}
	
	public final void onPaint(Graphics2D graphics){
		for(Component component : components){
			if(component.isEnabled()){
				long time = System.currentTimeMillis();
				component.onPaint(graphics);
				component.addExecutionTime(System.currentTimeMillis() - time);
			}
		}
	}
	
	public final void onRoundEnded(RoundEndedEvent event){
		for(Component component : components){
			long time = System.currentTimeMillis();
			component.onRoundEnded(event);
			component.addExecutionTime(System.currentTimeMillis() - time);
		}
	}
	
	public final void onHitWall(HitWallEvent event){
		hitWalls++;
	}
	
	public final void onSkippedTurn(SkippedTurnEvent event){
		skippedTurns++;
	}
	
	public final Bullet setFireBullet(double power){
		// The parent returns null when no shot is fired, for example while the gun is hot, so
		// components hear only of real shots, stamped with the current turn. Component.fire calls
		// setFireBullet on this object, so its shots arrive here too.
		Bullet bullet = super.setFireBullet(power);
		
		if(bullet != null){
			for(Component component : components){
				long time = System.currentTimeMillis();
				component.onFire(getTime(), bullet);
				component.addExecutionTime(System.currentTimeMillis() - time);
			}
		}
		
		return bullet;
	}
	
	public final void onBattleEnded(BattleEndedEvent event){
		for(Component component : components){
			long time = System.currentTimeMillis();
			component.onBattleEnded(event);
			component.addExecutionTime(System.currentTimeMillis() - time);
		}
		// Per component, the total covers every timed callback, including init and onTurn.
		System.out.println();
		System.out.println("Skipped turns: "+ skippedTurns);
		System.out.println("Hit walls: "+ hitWalls);
		System.out.println();
		System.out.println("Execution times:");
		for(Component component : components){
			System.out.println(component.getName()+ ": "+ component.getExecutionTime() +"ms");
		}
	}
}
