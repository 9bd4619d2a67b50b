/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.renderer.category.CategoryItemRenderer;
import org.afree.data.category.CategoryDataset;

/** Categories along the bottom, values up the left-hand axis, drawn by the renderer. */
public class CategoryPlot extends Plot {
    private final CategoryDataset dataset;
    private final CategoryAxis domainAxis;
    private final NumberAxis rangeAxis;
    private final CategoryItemRenderer renderer;

    public CategoryPlot(CategoryDataset dataset, CategoryAxis domainAxis, NumberAxis rangeAxis,
            CategoryItemRenderer renderer) {
        this.dataset = dataset;
        this.domainAxis = domainAxis;
        this.rangeAxis = rangeAxis;
        this.renderer = renderer;
    }

    public CategoryDataset getDataset() {
        return dataset;
    }

    public CategoryAxis getDomainAxis() {
        return domainAxis;
    }

    public NumberAxis getRangeAxis() {
        return rangeAxis;
    }

    public CategoryItemRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void draw(Canvas canvas, RectF area) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.BLACK);
        text.setTextSize(Math.max(10, area.height() / 16));
        RectF dataArea = new RectF(area.left + text.getTextSize() * 3, area.top + text.getTextSize() / 2,
                area.right - 8, area.bottom - text.getTextSize() * 2.5f);
        double[] range = rangeAxis.calculateRange(dataset);
        rangeAxis.draw(canvas, dataArea, range[0], range[1], text);

        // category labels under their columns, the axis label below them
        text.setTextAlign(Paint.Align.CENTER);
        float columnWidth = dataArea.width() / Math.max(1, dataset.getColumnCount());
        // Labels only every step-th column, about two text heights apart: 7 columns at text size
        // 20 across 200 give step ceil(7 * 40 / 200) = 2; the library labels every category.
        int step = Math.max(1, (int) Math.ceil(dataset.getColumnCount() * text.getTextSize() * 2 / dataArea.width()));
        for (int c = 0; c < dataset.getColumnCount(); c += step) {
            canvas.drawText(String.valueOf(dataset.getColumnKey(c)), dataArea.left + columnWidth * (c + 0.5f),
                    dataArea.bottom + text.getTextSize(), text);
        }
        if (domainAxis.getLabel() != null)
            canvas.drawText(domainAxis.getLabel(), dataArea.centerX(), dataArea.bottom + text.getTextSize() * 2.2f, text);

        renderer.draw(canvas, dataArea, dataset, range[0], range[1]);
    }
}
