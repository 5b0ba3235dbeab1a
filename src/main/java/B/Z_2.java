package B;

// Arc tangent from a lookup table.
public class Z_2 {
   // How many steps the table divides [0, 1] into.
   private static final int STEPS = 1000;
   // atan(i / STEPS) for i from 0 to STEPS.
   private static double[] table;

   // Fills the lookup table once.
   public static void I() {
      if(table == null) {
         double[] values = new double[STEPS + 1];
         for(int i = 0; i <= STEPS; ++i) {
            values[i] = Math.atan((double)i / STEPS);
         }

         table = values;
      }
   }

   // atan(x) from the table, interpolated; within 0.001 rad of Math.atan.
   public static double B(double x) {
      double magnitude = Math.abs(x);
      double angle;
      if(magnitude > 1.0D) {
         angle = Math.PI / 2.0D - B(1.0D / magnitude);
      } else {
         double position = magnitude * STEPS;
         int index = Math.min((int)position, STEPS - 1);
         angle = table[index] + (table[index + 1] - table[index]) * (position - index);
      }

      return x < 0.0D ? -angle : angle;
   }
}
