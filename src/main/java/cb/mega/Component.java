/*
 * Base class for pluggable robot parts: each event hook is an empty default to override. The final
 * helpers forward to the bound robot using radians and the non-blocking set commands, so their
 * effect shows only after the robot's execute. The robot field stays null until setRobot is
 * called, so those helpers cannot be used before then. Each instance also keeps a display name and
 * a running total of the milliseconds spent in its callbacks.
 */
package cb.mega;

import java.awt.Graphics2D;

import robocode.AdvancedRobot;
import robocode.BattleEndedEvent;
import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.HitByBulletEvent;
import robocode.RobotDeathEvent;
import robocode.RoundEndedEvent;
import robocode.ScannedRobotEvent;
import robocode.StatusEvent;

public abstract class Component{
	
	private AdvancedRobot robot;
	/**
	 * This grows only through addExecutionTime. Because timing uses millisecond wall-clock
	 * readings, a callback shorter than a millisecond often adds 0.
	 */
	private long executionTime = 0;
	private boolean enabled = true;
	/**
	 * This default label appears in the battle-end timing report unless setName replaces it.
	 */
	private String name = "Component";
	
	public void init(){
		
	}
	
	public void onRoundStart(){
		
	}
	
	public void onTurn(){
		
	}
	
	public void onStatus(StatusEvent event){
		
	}
	
	public void onScannedRobot(ScannedRobotEvent event){
		
	}

	public void onBulletHit(BulletHitEvent event){
		
	}
	
	public void onBulletMissed(BulletMissedEvent event){
		
	}
	
	public  void onBulletHitBullet(BulletHitBulletEvent event){
		
	}
	
	public void onHitByBullet(HitByBulletEvent event){
		
	}
	
	public void onFire(long time, Bullet bullet){
		
	}
	
	public void onPaint(Graphics2D graphics){
		
	}
	
	public void onRoundEnded(RoundEndedEvent event){
		
	}
	
	public final boolean isEnabled(){
		return enabled;
	}
	
	public final int getRoundNumber(){
		return robot.getRoundNum();
	}
	
	public final String getName(){
		return name;
	}
	
	public final void setName(String name){
		this.name = name;
	}
	
	public void onBattleEnded(BattleEndedEvent event){
		
	}
	
	public final void addExecutionTime(long time){
		executionTime += time;
	}
	
	public final long getExecutionTime(){
		return executionTime;
	}
	
	public final void setRobot(AdvancedRobot robot){
		this.robot = robot;
	}
	
	public void onRobotDeath(RobotDeathEvent event){
		
	}
	
	public final void turnGunRight(double angle){
		robot.setTurnGunRightRadians(angle);
	}
	
	public final void turnRadarRight(double angle){
		robot.setTurnRadarRightRadians(angle);
	}
	
	/**
	 * Returns null when no shot was fired. The call goes through the robot's setFireBullet, which
	 * on a ComponentRobot also notifies every component through onFire.
	 */
	public final Bullet fire(double power){
		return robot.setFireBullet(power);
	}
	
	public final double getHeading(){
		return robot.getHeadingRadians();
	}
	
	public final double getGunHeading(){
		return robot.getGunHeadingRadians();
	}
	
	public final void turnRight(double angle){
		robot.setTurnRightRadians(angle);
	}
	
	public final void ahead(double distance){
		robot.setAhead(distance);
	}
	
	public final void setMaxVelocity(double maxVelocity){
		robot.setMaxVelocity(maxVelocity);
	}
	
	public final double getBattlefieldWidth(){
		return robot.getBattleFieldWidth();
	}
	
	public final double getBattlefieldHeight(){
		return robot.getBattleFieldHeight();
	}
	
	public final double getGunTurnRemaining(){
		return robot.getGunTurnRemainingRadians();
	}
	
	public final int getOthers(){
		return robot.getOthers();
	}
}
