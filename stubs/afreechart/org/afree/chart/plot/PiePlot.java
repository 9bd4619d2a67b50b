/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.data.general.PieDataset;

/** One slice per item, its angle in proportion to the item's share of the total. */
public class PiePlot extends Plot {
    private final PieDataset dataset;

    public PiePlot(PieDataset dataset) {
        this.dataset = dataset;
    }

    public PieDataset getDataset() {
        return dataset;
    }

    @Override
    public void draw(Canvas canvas, RectF area) {
        double total = 0;
        for (int i = 0; i < dataset.getItemCount(); i++) {
            total += Math.max(0, dataset.getValue(i).doubleValue());
        }
        if (total <= 0)
            return;
        float radius = Math.min(area.width(), area.height()) / 2 - 4;
        RectF oval = new RectF(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius,
                area.centerY() + radius);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float start = -90;
        for (int i = 0; i < dataset.getItemCount(); i++) {
            float sweep = (float) (Math.max(0, dataset.getValue(i).doubleValue()) / total * 360);
            paint.setColor(PALETTE[i % PALETTE.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
