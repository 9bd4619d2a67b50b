/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart.axis;

public class CategoryAxis {
    private final String label;

    public CategoryAxis(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
