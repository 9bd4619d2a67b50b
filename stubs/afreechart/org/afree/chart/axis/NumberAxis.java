/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.data.RangeType;
import org.afree.data.category.CategoryDataset;

/**
 * The value axis. Unless a range is fixed it spans the data, from zero up for RangeType.POSITIVE,
 * and at least autoRangeMinimumSize.
 */
public class NumberAxis {
    private final String label;
    private TickUnitSource tickUnits = new TickUnitSource(false);
    private RangeType rangeType = RangeType.FULL;
    private double autoRangeMinimumSize = 0;
    private Double lowerBound;
    private double[] fixedRange;
    private double labelAngle;

    public NumberAxis(String label) {
        this.label = label;
    }

    public static TickUnitSource createIntegerTickUnits() {
        return new TickUnitSource(true);
    }

    public void setStandardTickUnits(TickUnitSource source) {
        this.tickUnits = source;
    }

    public void setRangeType(RangeType rangeType) {
        this.rangeType = rangeType;
    }

    public void setAutoRangeMinimumSize(double size) {
        this.autoRangeMinimumSize = size;
    }

    public void setLowerBound(double lower) {
        this.lowerBound = lower;
    }

    public void setRange(double lower, double upper) {
        this.fixedRange = new double[] { lower, upper };
    }

    public void setLabelAngle(double angle) {
        this.labelAngle = angle;
    }

    /** Returns { lower, upper } for the values in dataset. */
    public double[] calculateRange(CategoryDataset dataset) {
        if (fixedRange != null)
            return fixedRange;
        double lower = Double.MAX_VALUE;
        double upper = -Double.MAX_VALUE;
        for (int r = 0; r < dataset.getRowCount(); r++) {
            for (int c = 0; c < dataset.getColumnCount(); c++) {
                Number v = dataset.getValue(r, c);
                if (v != null) {
                    lower = Math.min(lower, v.doubleValue());
                    upper = Math.max(upper, v.doubleValue());
                }
            }
        }
        if (lower > upper) {
            lower = 0;
            upper = 0;
        }
        if (rangeType == RangeType.POSITIVE)
            lower = Math.max(0, Math.min(lower, 0));
        if (lowerBound != null)
            lower = lowerBound;
        // Forces a span of at least 1, so data all at 0 spans 0 to 1; the library's default
        // minimum span is far below 1.
        upper = Math.max(upper, lower + Math.max(autoRangeMinimumSize, 1));
        return new double[] { lower, upper };
    }

    /** Axis line on the left of dataArea with five tick labels and the axis label. */
    public void draw(Canvas canvas, RectF dataArea, double lower, double upper, Paint text) {
        canvas.drawLine(dataArea.left, dataArea.top, dataArea.left, dataArea.bottom, text);
        canvas.drawLine(dataArea.left, dataArea.bottom, dataArea.right, dataArea.bottom, text);
        text.setTextAlign(Paint.Align.RIGHT);
        // Always five even ticks, integer ones only rounded, so 0 to 1 reads 0, 0, 1, 1, 1; the
        // library picks a tick size from the source instead.
        for (int i = 0; i <= 4; i++) {
            double value = lower + (upper - lower) * i / 4;
            float y = dataArea.bottom - dataArea.height() * i / 4;
            String tick = tickUnits.isIntegers() ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
            canvas.drawText(tick, dataArea.left - 4, y + text.getTextSize() / 3, text);
        }
        if (label != null) {
            canvas.save();
            canvas.rotate(-90 + (float) Math.toDegrees(labelAngle), dataArea.left - text.getTextSize() * 2.4f,
                    dataArea.centerY());
            text.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, dataArea.left - text.getTextSize() * 2.4f, dataArea.centerY(), text);
            canvas.restore();
        }
    }
}
