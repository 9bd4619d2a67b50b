/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart.renderer.category;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.plot.Plot;
import org.afree.data.category.CategoryDataset;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;

import java.util.HashMap;
import java.util.Map;

/** Draws the values of a category plot; each series in its own colour. */
public abstract class CategoryItemRenderer {
    private final Map<Integer, PaintType> seriesPaint = new HashMap<Integer, PaintType>();

    public void setSeriesPaintType(int series, PaintType paintType) {
        seriesPaint.put(series, paintType);
    }

    protected void applySeriesPaint(int series, Paint paint, RectF area) {
        PaintType type = seriesPaint.get(series);
        if (type == null)
            type = new SolidColor(Plot.PALETTE[series % Plot.PALETTE.length]);
        type.apply(paint, area);
    }

    /** The y of value in dataArea, whose bottom is lower and top upper. */
    protected float valueToY(double value, RectF dataArea, double lower, double upper) {
        double clipped = Math.max(lower, Math.min(upper, value));
        return (float) (dataArea.bottom - (clipped - lower) / (upper - lower) * dataArea.height());
    }

    public abstract void draw(Canvas canvas, RectF dataArea, CategoryDataset dataset, double lower, double upper);
}
