/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.data.general;

import org.afree.data.category.CategoryDataset;
import org.afree.data.category.DefaultCategoryDataset;

public final class DatasetUtilities {
    private DatasetUtilities() {
    }

    /** data[row][column]; row and column keys are the prefixes followed by 1, 2, 3 and so on. */
    public static CategoryDataset createCategoryDataset(String rowKeyPrefix, String columnKeyPrefix, double[][] data) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (int r = 0; r < data.length; r++) {
            for (int c = 0; c < data[r].length; c++) {
                dataset.addValue(data[r][c], rowKeyPrefix + (r + 1), columnKeyPrefix + (c + 1));
            }
        }
        return dataset;
    }
}
