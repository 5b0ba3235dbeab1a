package B;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

// A sample store of bounded capacity that drops its oldest sample when full, searched by a linear scan.
public class F implements A {
   // Orders neighbours by distance; NaN ranks after every number, so a NaN or infinite distance ranks last.
   private static final Comparator NEAREST_FIRST = new Comparator() {
      public int compare(Object first, Object second) {
         return Double.compare(((D)first).I, ((D)second).I);
      }
   };
   private final double[][] features;
   private final Object[] values;
   private int size;
   private int oldest;

   // A store of feature vectors of the given length that keeps at most capacity samples.
   public F(int dimensions, int capacity) {
      this.features = new double[capacity][dimensions];
      this.values = new Object[capacity];
   }

   // Adds a sample, in place of the oldest when the store is full.
   public void I(double[] features, Object value) {
      int slot = (this.oldest + this.size) % this.values.length;
      if(this.size == this.values.length) {
         this.oldest = (this.oldest + 1) % this.values.length;
      } else {
         ++this.size;
      }

      System.arraycopy(features, 0, this.features[slot], 0, this.features[slot].length);
      this.values[slot] = value;
   }

   // The k samples nearest to features, nearest first (also when sorted is false).
   public List I(double[] features, int k, boolean sorted) {
      PriorityQueue farthestFirst = new PriorityQueue(Math.max(1, k), Collections.reverseOrder(NEAREST_FIRST));
      for(int i = 0; i < this.size; ++i) {
         double[] sample = this.features[i];
         double sum = 0.0D;
         for(int j = 0; j < sample.length; ++j) {
            double difference = sample[j] - features[j];
            sum += difference * difference;
         }

         D neighbour = new D();
         neighbour.Z = this.values[i];
         neighbour.I = Math.sqrt(sum);
         farthestFirst.add(neighbour);
         if(farthestFirst.size() > k) {
            farthestFirst.poll();
         }
      }

      List nearest = new ArrayList(farthestFirst);
      Collections.sort(nearest, NEAREST_FIRST);
      return nearest;
   }

   // How many samples it holds.
   public int I() {
      return this.size;
   }
}
