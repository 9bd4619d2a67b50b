/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart.title;

import org.afree.ui.RectangleEdge;
import org.afree.ui.VerticalAlignment;

public class TextTitle {
    private final String text;
    private RectangleEdge position = RectangleEdge.TOP;
    private VerticalAlignment verticalAlignment = VerticalAlignment.CENTER;

    public TextTitle(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setPosition(RectangleEdge position) {
        this.position = position;
    }

    public void setVerticalAlignment(VerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }
}
