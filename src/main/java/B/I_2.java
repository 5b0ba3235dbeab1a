package B;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import robocode.Rules;
import robocode.util.Utils;

// Geometry on one battlefield, and a robot's movement predicted under the game's rules.
public class I_2 {
   // How near a wall a robot's centre can come.
   private static final double WALL_MARGIN = 18.0D;
   // How long a predicted path may be, in ticks.
   private static final int MAX_PATH_TICKS = 100;
   private double width;
   private double height;

   // Absolute bearing from -> to (0 = north, clockwise).
   public static double I(Point2D.Double from, Point2D.Double to) {
      return Math.atan2(to.x - from.x, to.y - from.y);
   }

   // The point distance away from from along angle.
   public static Point2D.Double I(Point2D.Double from, double angle, double distance) {
      return new Point2D.Double(from.x + Math.sin(angle) * distance, from.y + Math.cos(angle) * distance);
   }

   // value limited to [min, max].
   public static double I(double min, double value, double max) {
      return Math.max(min, Math.min(value, max));
   }

   // The max escape angle of a bullet of that power.
   public static double I(double power) {
      return Math.asin(Rules.MAX_VELOCITY / Rules.getBulletSpeed(power));
   }

   // The point at fraction t of the way from a to b.
   public static Point2D.Double Z(Point2D.Double a, Point2D.Double b, double t) {
      return new Point2D.Double(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
   }

   // Sets the field's size.
   public void I(double width, double height) {
      this.width = width;
      this.height = height;
   }

   // The field's width.
   public double I() {
      return this.width;
   }

   // The field's height.
   public double Z() {
      return this.height;
   }

   // Whether p lies inside the field, at least margin from every wall.
   public boolean I(Point2D.Double p, double margin) {
      return p.x >= margin && p.y >= margin && p.x <= this.width - margin && p.y <= this.height - margin;
   }

   // p moved into the field, at least margin from every wall.
   public Point2D.Double Z(Point2D.Double p, double margin) {
      return new Point2D.Double(I(margin, p.x, this.width - margin), I(margin, p.y, this.height - margin));
   }

   // p pushed away from each field corner nearer than distance, to distance from it.
   public Point2D.Double C(Point2D.Double p, double distance) {
      Point2D.Double pushed = new Point2D.Double(p.x, p.y);
      for(int corner = 0; corner < 4; ++corner) {
         Point2D.Double cornerPoint = new Point2D.Double(corner % 2 * this.width, corner / 2 * this.height);
         if(cornerPoint.distance(pushed) < distance) {
            pushed = I(cornerPoint, I(cornerPoint, pushed), distance);
         }
      }

      return pushed;
   }

   // The field corner nearest p.
   public Point2D.Double I(Point2D.Double p) {
      return new Point2D.Double(p.x < this.width / 2.0D ? 0.0D : this.width, p.y < this.height / 2.0D ? 0.0D : this.height);
   }

   // The point distance from from, at a right angle to the line toward toward: clockwise for direction 1.
   public Point2D.Double I(Point2D.Double from, Point2D.Double toward, int direction, double distance) {
      return I(from, I(from, toward) + direction * Math.PI / 2.0D, distance);
   }

   // The body commands {turn, maxVelocity, distance} that drive toward destination, backing up when it lies behind.
   public double[] I(Point2D.Double position, Point2D.Double destination, double heading) {
      double turn = Utils.normalRelativeAngle(I(position, destination) - heading);
      double distance = position.distance(destination);
      if(Math.abs(turn) > Math.PI / 2.0D) {
         turn = Utils.normalRelativeAngle(turn + Math.PI);
         distance = -distance;
      }

      return new double[]{turn, Rules.MAX_VELOCITY * Math.cos(turn), distance};
   }

   // The positions, one per tick from position on, that a robot passes driving to destination, at most 100 ticks.
   public List I(Point2D.Double position, double velocity, double heading, Point2D.Double destination) {
      ArrayList path = new ArrayList();
      path.add(position);
      E state = this.state(0L, position, velocity, heading);
      while(state.Z.distance(destination) >= 1.0D && path.size() <= MAX_PATH_TICKS) {
         double[] commands = this.I(state.Z, destination, state.C);
         state = this.step(state, commands[0], commands[1], commands[2]);
         path.add(state.Z);
      }

      return path;
   }

   // The destination that orbits enemy at radius, turned from position by direction times the max escape angle.
   public Point2D.Double I(Point2D.Double position, int direction, Point2D.Double enemy, double radius, double bulletPower) {
      return this.Z(I(enemy, I(enemy, position) + direction * I(bulletPower), radius), WALL_MARGIN);
   }

   // The state in which a robot orbiting enemy from start is reached by the wave fired from origin at fireTime.
   public E I(int direction, E start, Point2D.Double enemy, Point2D.Double origin, long fireTime, double power, double radius, int maxVelocity) {
      double bulletSpeed = Rules.getBulletSpeed(power);
      E state = start;
      while(origin.distance(state.Z) > (state.I - fireTime) * bulletSpeed) {
         double[] commands = this.I(state.Z, this.I(state.Z, direction, enemy, radius, power), state.C);
         state = this.step(state, commands[0], Math.min(commands[1], maxVelocity), commands[2]);
      }

      return state;
   }

   // The farthest point a robot can reach orbiting origin at full speed before a bullet fired now from origin reaches it.
   public Point2D.Double I(int direction, Point2D.Double position, double velocity, double heading, Point2D.Double origin, double power) {
      return this.I(direction, this.state(0L, position, velocity, heading), origin, origin, 0L, power, origin.distance(position), 8).Z;
   }

   // A state of the given time, position, velocity and heading.
   private E state(long time, Point2D.Double position, double velocity, double heading) {
      E state = new E();
      state.I = time;
      state.Z = position;
      state.B = velocity;
      state.C = heading;
      return state;
   }

   // One tick of the movement rules: turn within the turn rate, speed up by 1 or brake by 2 so as to stop at the
   // remaining distance, move, and stop at the walls.
   private E step(E state, double turn, double maxVelocity, double distance) {
      double turnRate = Rules.getTurnRateRadians(state.B);
      double heading = Utils.normalAbsoluteAngle(state.C + I(-turnRate, turn, turnRate));
      double direction = distance < 0.0D ? -1.0D : 1.0D;
      double remaining = Math.abs(distance);
      double goal = Math.min(Math.min(maxVelocity, Rules.MAX_VELOCITY), Math.min(remaining, Math.sqrt(1.0D + 4.0D * remaining) - 1.0D));
      double speed = state.B * direction;
      if(speed < goal) {
         speed = Math.min(goal, speed + (speed < 0.0D ? Rules.DECELERATION : Rules.ACCELERATION));
      } else {
         speed = Math.max(goal, speed - Rules.DECELERATION);
      }

      E next = this.state(state.I + 1L, I(state.Z, heading, speed * direction), speed * direction, heading);
      if(!this.I(next.Z, WALL_MARGIN)) {
         next.Z = this.Z(next.Z, WALL_MARGIN);
         next.B = 0.0D;
      }

      return next;
   }
}
