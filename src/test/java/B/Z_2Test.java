/*
 * Fills the table first, since B reads it, then checks B against Math.atan from -40 to 40 and at
 * infinity.
 */
package B;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Z_2Test {
   @Test
   void matchesMathAtanEverywhere() {
      Z_2.I();
      for(double x = -40.0D; x <= 40.0D; x += 0.0137D) {
         assertEquals(Math.atan(x), Z_2.B(x), 0.001D, "x = " + x);
      }

      assertEquals(Math.PI / 2.0D, Z_2.B(Double.POSITIVE_INFINITY), 0.001D);
   }
}
