/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.graphics;

import android.graphics.Paint;
import android.graphics.RectF;

public abstract class PaintType {
    /** Sets up paint to fill area with this colour. */
    public abstract void apply(Paint paint, RectF area);
}
