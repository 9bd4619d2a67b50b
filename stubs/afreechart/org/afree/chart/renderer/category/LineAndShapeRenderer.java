/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart.renderer.category;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.afree.data.category.CategoryDataset;

import java.util.HashSet;
import java.util.Set;

/** A line through the values of each series, with a dot on each value where shapes are shown. */
public class LineAndShapeRenderer extends CategoryItemRenderer {
    private boolean linesVisible = true;
    /**
     * useFillPaint and useOutlinePaint are stored but never read, while the library then draws
     * shapes with the fill and outline paints.
     */
    private boolean useFillPaint;
    private boolean useOutlinePaint;
    private float outlineStroke = 1.0f;
    /**
     * No series shows dots until setSeriesShapesVisible turns them on; the library's no-argument
     * renderer shows shapes for every series.
     */
    private final Set<Integer> shapesVisible = new HashSet<Integer>();
    private final Set<Integer> shapesFilled = new HashSet<Integer>();

    public void setLinesVisible(boolean visible) {
        this.linesVisible = visible;
    }

    public void setUseFillPaint(boolean use) {
        this.useFillPaint = use;
    }

    public void setUseOutlinePaint(boolean use) {
        this.useOutlinePaint = use;
    }

    public void setSeriesShapesVisible(int series, boolean visible) {
        if (visible)
            shapesVisible.add(series);
        else
            shapesVisible.remove(series);
    }

    public void setSeriesShapesFilled(int series, boolean filled) {
        if (filled)
            shapesFilled.add(series);
        else
            shapesFilled.remove(series);
    }

    public void setBaseOutlineStroke(float width) {
        this.outlineStroke = width;
    }

    @Override
    public void draw(Canvas canvas, RectF dataArea, CategoryDataset dataset, double lower, double upper) {
        float columnWidth = dataArea.width() / Math.max(1, dataset.getColumnCount());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int r = 0; r < dataset.getRowCount(); r++) {
            applySeriesPaint(r, paint, dataArea);
            paint.setStrokeWidth(outlineStroke);
            Path line = new Path();
            for (int c = 0; c < dataset.getColumnCount(); c++) {
                Number value = dataset.getValue(r, c);
                if (value == null)
                    continue;
                float x = dataArea.left + columnWidth * (c + 0.5f);
                float y = valueToY(value.doubleValue(), dataArea, lower, upper);
                if (line.isEmpty())
                    line.moveTo(x, y);
                else
                    line.lineTo(x, y);
                if (shapesVisible.contains(r)) {
                    paint.setStyle(shapesFilled.contains(r) ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(x, y, 3, paint);
                }
            }
            if (linesVisible) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(line, paint);
            }
        }
    }
}
