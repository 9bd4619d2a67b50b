/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.ui;

public enum RectangleEdge {
    TOP, BOTTOM, LEFT, RIGHT
}
