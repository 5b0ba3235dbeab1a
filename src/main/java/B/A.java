package B;

import java.util.List;

// A store of samples, each a feature vector with a value, searched by nearest features.
public interface A {
   // Adds a sample.
   void I(double[] features, Object value);

   // The k samples nearest to features as D (all of them when it holds fewer), nearest first when sorted.
   List I(double[] features, int k, boolean sorted);

   // How many samples it holds.
   int I();
}
