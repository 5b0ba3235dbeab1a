/*
 * Checks F's distance ranking, its dropping of the oldest sample at capacity, and where infinite
 * and NaN distances rank.
 */
package B;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class FTest {
   private static List values(List neighbours) {
      List values = new ArrayList();
      for(Iterator i = neighbours.iterator(); i.hasNext(); ) {
         values.add(((D)i.next()).Z);
      }

      return values;
   }

   @Test
   void findsTheNearestFirstAndDropsTheOldestPastCapacity() {
      F store = new F(2, 3);
      store.I(new double[]{0.0D, 0.0D}, "a");
      store.I(new double[]{5.0D, 0.0D}, "b");
      store.I(new double[]{1.0D, 0.0D}, "c");
      List nearest = store.I(new double[]{0.9D, 0.0D}, 2, true);
      assertEquals(Arrays.asList("c", "a"), values(nearest));
      assertEquals(0.1D, ((D)nearest.get(0)).I, 1e-9);
      // At three samples the store is full, so d overwrites a; distances from the origin are then
      // c 1, d 5, b 5, all returned since k exceeds the size.
      store.I(new double[]{3.0D, 4.0D}, "d");
      assertEquals(3, store.I());
      assertEquals(Arrays.asList("c", "d", "b"), values(store.I(new double[]{0.0D, 0.0D}, 5, false)));
   }

   @Test
   void infiniteFeaturesRankLastWithoutThrowing() {
      F store = new F(1, 100);
      for(int i = 0; i < 40; ++i) {
         store.I(new double[]{Double.POSITIVE_INFINITY}, "infinite");
         store.I(new double[]{Double.NaN}, "unknown");
      }

      store.I(new double[]{1.0D}, "one");
      // From 0, one is 1 away, the infinite samples infinitely far and the NaN ones NaN, which
      // ranks last.
      List nearest = store.I(new double[]{0.0D}, 81, true);
      assertEquals("one", ((D)nearest.get(0)).Z);
      assertEquals("infinite", ((D)nearest.get(1)).Z);
      // From infinity, one is infinitely far, but infinity minus infinity gives every other sample
      // NaN.
      assertEquals("one", ((D)store.I(new double[]{Double.POSITIVE_INFINITY}, 1, true).get(0)).Z);
   }
}
