/*
 * Builds a vertical bar chart of daily incoming and outgoing call counts from a list of
 * CallSummaryData, with one category per call date. setData must come before plotChart. plotChart
 * builds the dataset, styles the chart and passes it to setChart. Building the dataset also
 * recomputes the totals returned by the two getters.
 */
package com.talberel.sara2;

import android.content.Context;
import android.graphics.Color;

import com.talberel.sara2.data.CallSummaryData;

import java.util.List;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.renderer.category.BarRenderer;
import org.afree.data.RangeType;
import org.afree.data.category.CategoryDataset;
import org.afree.data.category.DefaultCategoryDataset;
import org.afree.graphics.GradientColor;
import org.afree.graphics.SolidColor;

public class ActivityStatCall extends FreeChartView {
	/**
	 * Set by setData; createDataset reads its size, so it must be non-null before plotChart.
	 */
	private List<CallSummaryData> callSummary;
	/**
	 * Only meaningful after plotChart, which counts its entries afresh each time.
	 */
	private double totalIncoming=0;
	private double totalOutgoing=0;

	public ActivityStatCall(Context context) {
		super(context);
	}
	
	public double getTotalIncoming () { return totalIncoming; }
	public double getTotalOutgoing () { return totalOutgoing; }
	
	public void setData (List<CallSummaryData> csData) {
		callSummary = csData;
	}
	
	public void plotChart() {
		CategoryDataset dataset = createDataset();
		AFreeChart chart = createChart(dataset);
		setChart(chart);
	}

	private CategoryDataset createDataset() {
		final String series1 = "Incoming";
		final String series2 = "Outgoing";
		
		final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// the totals count this chart's entries only
		totalIncoming = 0;
		totalOutgoing = 0;
		
		for (int i=0; i<callSummary.size(); i++) {
			// Outgoing is added first, so it becomes series 0 and takes the green gradient gp0;
			// Incoming is series 1 and takes gp1.
			dataset.addValue(callSummary.get(i).getOutCallCount(), series2, callSummary.get(i).getCalldate());
			totalOutgoing += callSummary.get(i).getOutCallCount();
			dataset.addValue(callSummary.get(i).getInCallCount(), series1, callSummary.get(i).getCalldate());
			totalIncoming += callSummary.get(i).getInCallCount();
		}

		return dataset;
	}

	private AFreeChart createChart(CategoryDataset dataset) {
		AFreeChart chart = ChartFactory.createBarChart("Incoming / Outgoing Call", "Days", "Count",
				dataset, PlotOrientation.VERTICAL, false, false, false);
		chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// Keeps the axis non-negative with integer ticks, and the minimum size of 10 makes days
		// with counts of only 0 to 3 still span at least 10 units.
		rangeAxis.setRangeType(RangeType.POSITIVE);
		rangeAxis.setAutoRangeMinimumSize(10.0);

		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		renderer.setDrawBarOutline(false);

		GradientColor gp0 = new GradientColor(Color.rgb(82, 234, 106), Color.rgb(44, 211, 57));
		GradientColor gp1 = new GradientColor(Color.rgb(0, 209, 234), Color.rgb(24, 183, 222));
		
		renderer.setSeriesPaintType(0, gp0);
		renderer.setSeriesPaintType(1, gp1);
		
		renderer.setDrawBarOutline(false);
		
		renderer.setShadowVisible(false);
		// Zero margin draws the two bars of each date side by side with no gap between them.
		renderer.setItemMargin(0);

		return chart;
	}
	
}
