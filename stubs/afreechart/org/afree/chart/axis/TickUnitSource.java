/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart.axis;

/** How tick values are chosen: whole numbers only, or any value. */
public class TickUnitSource {
    private final boolean integers;

    public TickUnitSource(boolean integers) {
        this.integers = integers;
    }

    public boolean isIntegers() {
        return integers;
    }
}
