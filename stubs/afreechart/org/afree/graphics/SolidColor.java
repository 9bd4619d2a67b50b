/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.graphics;

import android.graphics.Paint;
import android.graphics.RectF;

public class SolidColor extends PaintType {
    private final int color;

    public SolidColor(int color) {
        this.color = color;
    }

    @Override
    public void apply(Paint paint, RectF area) {
        paint.setShader(null);
        paint.setColor(color);
    }
}
