/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.data.general;

import java.util.ArrayList;
import java.util.List;

public class DefaultPieDataset implements PieDataset {
    private final List<Comparable> keys = new ArrayList<Comparable>();
    private final List<Double> values = new ArrayList<Double>();

    /** A key that exists keeps its place and takes the new value. */
    public void setValue(Comparable key, double value) {
        int index = keys.indexOf(key);
        if (index >= 0) {
            values.set(index, value);
        } else {
            keys.add(key);
            values.add(value);
        }
    }

    public int getItemCount() {
        return keys.size();
    }

    public Comparable getKey(int item) {
        return keys.get(item);
    }

    public Number getValue(int item) {
        return values.get(item);
    }
}
