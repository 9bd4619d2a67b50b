/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.data.category;

/** A table of values: one row per series, one column per category. */
public interface CategoryDataset {
    int getRowCount();

    int getColumnCount();

    Comparable getColumnKey(int column);

    /** The value at row, column, or null where none was given. */
    Number getValue(int row, int column);
}
