package cb.mega;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.robocode.security.HiddenAccess;
import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.Event;
import robocode.StatusEvent;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

/**
 * Test stand-in for Robocode's robot peer: it answers the robot's state from its fields and records
 * the commands that the robot sends. Every set command's argument is kept under the command's name.
 */
public class Host implements InvocationHandler{

	static{
		HiddenAccess.init();
	}

	/** Thrown by execute once the turns asked of run are over. */
	public static class TurnsOver extends RuntimeException{
	}

	public double x = 400, y = 300, heading, gunHeading, radarHeading, energy = 100, velocity;
	public int others = 1;
	public long time;
	public final List<String> commands = new ArrayList<String>();
	public final Map<String, Object> last = new HashMap<String, Object>();
	private int turnsLeft;

	public final IAdvancedRobotPeer peer = (IAdvancedRobotPeer) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[]{IAdvancedRobotPeer.class}, this);

	/** Binds the robot to this host. */
	public <R extends AdvancedRobot> R bind(R robot){
		robot.setPeer(peer);
		return robot;
	}

	/** A status event of the host's current state. */
	public StatusEvent status(){
		return at(new StatusEvent(HiddenAccess.createStatus(energy, x, y, heading, gunHeading, radarHeading, velocity,
				0, 0, 0, 0, 0, others, 0, 0, 3, time)));
	}

	/** The event, stamped with the host's time. */
	public <E extends Event> E at(E event){
		event.setTime(time);
		return event;
	}

	/** Runs the robot's run loop for the given number of turns. */
	public void run(AdvancedRobot robot, int turns){
		turnsLeft = turns;
		try{
			robot.run();
		}catch(TurnsOver over){
		}
	}

	/** The last argument of a command, as a number. */
	public double arg(String command){
		return ((Number) last.get(command)).doubleValue();
	}

	public Object invoke(Object proxy, Method method, Object[] args){
		String name = method.getName();
		if(args != null && args.length == 1){
			commands.add(name);
			last.put(name, args[0]);
		}
		if(name.equals("execute") && --turnsLeft <= 0){
			throw new TurnsOver();
		}
		Object value = answer(name, args);
		Class<?> type = method.getReturnType();
		if(value == null && type.isPrimitive() && type != void.class){
			value = type == boolean.class ? Boolean.FALSE : 0;
		}
		if(value instanceof Number){
			Number number = (Number) value;
			value = type == int.class ? (Object) number.intValue() : type == long.class ? (Object) number.longValue() : (Object) number.doubleValue();
		}
		return value;
	}

	private Object answer(String name, Object[] args){
		switch(name){
			case "getX": return x;
			case "getY": return y;
			case "getBodyHeading": return heading;
			case "getGunHeading": return gunHeading;
			case "getRadarHeading": return radarHeading;
			case "getEnergy": return energy;
			case "getVelocity": return velocity;
			case "getBattleFieldWidth": return 800;
			case "getBattleFieldHeight": return 600;
			case "getOthers": return others;
			case "getTime": return time;
			case "getNumRounds": return 3;
			case "getName": return "me";
			case "getGunTurnRemaining": return last.get("setTurnGun");
			case "setFire": return new Bullet(gunHeading, x, y, (Double) args[0], "me", null, true, commands.size());
			default: return null;
		}
	}
}
