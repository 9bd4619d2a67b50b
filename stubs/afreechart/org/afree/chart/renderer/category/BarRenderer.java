/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart.renderer.category;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.data.category.CategoryDataset;

/** One bar per value, the series of a column side by side, from the base line up to the value. */
public class BarRenderer extends CategoryItemRenderer {
    private boolean drawBarOutline = true;
    private boolean shadowVisible = true;
    private double itemMargin = 0.2;

    public void setDrawBarOutline(boolean draw) {
        this.drawBarOutline = draw;
    }

    public void setShadowVisible(boolean visible) {
        this.shadowVisible = visible;
    }

    public void setItemMargin(double margin) {
        this.itemMargin = margin;
    }

    @Override
    public void draw(Canvas canvas, RectF dataArea, CategoryDataset dataset, double lower, double upper) {
        int rows = Math.max(1, dataset.getRowCount());
        float columnWidth = dataArea.width() / Math.max(1, dataset.getColumnCount());
        float barWidth = columnWidth * 0.8f / rows;
        // Each bar gives up itemMargin of its own width, half per side; the library spends the
        // item margin on gaps between the bars of one category.
        float gap = (float) (barWidth * itemMargin / 2);
        float base = valueToY(Math.max(lower, 0), dataArea, lower, upper);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        for (int c = 0; c < dataset.getColumnCount(); c++) {
            for (int r = 0; r < dataset.getRowCount(); r++) {
                Number value = dataset.getValue(r, c);
                if (value == null)
                    continue;
                float left = dataArea.left + columnWidth * c + columnWidth * 0.1f + barWidth * r;
                float y = valueToY(value.doubleValue(), dataArea, lower, upper);
                RectF bar = new RectF(left + gap, Math.min(y, base), left + barWidth - gap, Math.max(y, base));
                if (shadowVisible) {
                    paint.setShader(null);
                    paint.setColor(0x40000000);
                    canvas.drawRect(bar.left + 3, bar.top + 3, bar.right + 3, bar.bottom, paint);
                }
                applySeriesPaint(r, paint, bar);
                canvas.drawRect(bar, paint);
                if (drawBarOutline)
                    canvas.drawRect(bar, outline);
            }
        }
    }
}
