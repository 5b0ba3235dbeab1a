package B;

// One neighbour found by a sample store.
public class D {
   // The stored value.
   public Object Z;
   // Its Euclidean distance from the query's features.
   public double I;
}
