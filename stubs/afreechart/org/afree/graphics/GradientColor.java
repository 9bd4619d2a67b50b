/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.graphics;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/** Runs from the first colour at the top of the area to the second at its bottom. */
public class GradientColor extends PaintType {
    private final int color1;
    private final int color2;

    public GradientColor(int color1, int color2) {
        this.color1 = color1;
        this.color2 = color2;
    }

    @Override
    public void apply(Paint paint, RectF area) {
        paint.setColor(color1);
        paint.setShader(new LinearGradient(area.left, area.top, area.left, area.bottom, color1, color2,
                Shader.TileMode.CLAMP));
    }
}
