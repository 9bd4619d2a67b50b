/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.data.category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultCategoryDataset implements CategoryDataset {
    private final List<Comparable> rowKeys = new ArrayList<Comparable>();
    private final List<Comparable> columnKeys = new ArrayList<Comparable>();
    private final Map<String, Double> values = new HashMap<String, Double>();

    /** Keys are added in the order first seen; a row and column key that exist replace that value. */
    public void addValue(double value, Comparable rowKey, Comparable columnKey) {
        if (!rowKeys.contains(rowKey))
            rowKeys.add(rowKey);
        if (!columnKeys.contains(columnKey))
            columnKeys.add(columnKey);
        values.put(rowKeys.indexOf(rowKey) + "," + columnKeys.indexOf(columnKey), value);
    }

    public int getRowCount() {
        return rowKeys.size();
    }

    public int getColumnCount() {
        return columnKeys.size();
    }

    public Comparable getColumnKey(int column) {
        return columnKeys.get(column);
    }

    public Number getValue(int row, int column) {
        return values.get(row + "," + column);
    }
}
