/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

public abstract class Plot {
    /** Colours for series or slices that were given none. */
    public static final int[] PALETTE = { Color.rgb(51, 102, 204), Color.rgb(220, 57, 18),
            Color.rgb(255, 153, 0), Color.rgb(16, 150, 24), Color.rgb(153, 0, 153), Color.rgb(0, 153, 198) };

    private float foregroundAlpha = 1.0f;

    public void setForegroundAlpha(float alpha) {
        this.foregroundAlpha = alpha;
    }

    public float getForegroundAlpha() {
        return foregroundAlpha;
    }

    public abstract void draw(Canvas canvas, RectF area);
}
