/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart;

import org.afree.chart.axis.CategoryAxis;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.PiePlot;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.renderer.category.BarRenderer;
import org.afree.chart.renderer.category.LineAndShapeRenderer;
import org.afree.data.category.CategoryDataset;
import org.afree.data.general.PieDataset;

/** Builds the charts; orientation, legend, tooltips and URLs are taken but not used. */
public final class ChartFactory {
    private ChartFactory() {
    }

    public static AFreeChart createBarChart(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        return new AFreeChart(title, new CategoryPlot(dataset, new CategoryAxis(categoryAxisLabel),
                new NumberAxis(valueAxisLabel), new BarRenderer()));
    }

    public static AFreeChart createLineChart(String title, String categoryAxisLabel, String valueAxisLabel,
            CategoryDataset dataset, PlotOrientation orientation, boolean legend, boolean tooltips, boolean urls) {
        return new AFreeChart(title, new CategoryPlot(dataset, new CategoryAxis(categoryAxisLabel),
                new NumberAxis(valueAxisLabel), new LineAndShapeRenderer()));
    }

    public static AFreeChart createPieChart(String title, PieDataset dataset, boolean legend, boolean tooltips,
            boolean urls) {
        return new AFreeChart(title, new PiePlot(dataset));
    }
}
