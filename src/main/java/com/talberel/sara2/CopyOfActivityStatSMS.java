/*
 * Builds a vertical bar chart of incoming and outgoing durations per call date, and shows it
 * through setChart. The caller first passes the summary list to setData and then calls plotChart.
 * plotChart turns the list into a two-series category dataset, then styles the chart. While it
 * builds the dataset it also sums each series, so getTotalIncoming and getTotalOutgoing reflect
 * the list most recently plotted. setData must come first because createDataset walks the list.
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
import org.afree.data.category.CategoryDataset;
import org.afree.data.category.DefaultCategoryDataset;
import org.afree.graphics.GradientColor;
import org.afree.graphics.SolidColor;

public class CopyOfActivityStatSMS extends FreeChartView {

	/**
	 * Set by setData and read only by createDataset; the reference is stored as given.
	 */
	private List<CallSummaryData> callSummary;
	/**
	 * These sums are filled by createDataset, which starts them from zero on every plotChart.
	 */
	private double totalIncoming = 0;
	private double totalOutgoing = 0;

	public CopyOfActivityStatSMS(Context context) {
		super(context);
	}

	public double getTotalIncoming() {
		return totalIncoming;
	}

	public double getTotalOutgoing() {
		return totalOutgoing;
	}

	public void setData(List<CallSummaryData> data) {
		callSummary = data;
	}

	// render chart
	public void plotChart() {
		CategoryDataset dataset = createDataset();
		AFreeChart chart = createChart(dataset);
		setChart(chart);
	}

	private CategoryDataset createDataset() {
		final String seriesIn = "Incoming";
		final String seriesOut = "Outgoing";

		final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// the totals count this chart's entries only
		totalIncoming = 0;
		totalOutgoing = 0;

		// Each entry adds one value to each series, keyed by its call date as the category. If two
		// entries share a date, the second value replaces the first in the dataset, but the totals
		// add both. For example, dates with 5 and then 3 incoming show a bar of 3, while
		// totalIncoming grows by 8.
		for (int i = 0; i < callSummary.size(); i++) {
			dataset.addValue(callSummary.get(i).getInCallDuration(), seriesIn,
					callSummary.get(i).getCalldate());
			totalIncoming += callSummary.get(i).getInCallDuration();
			dataset.addValue(callSummary.get(i).getOutCallDuration(),
					seriesOut, callSummary.get(i).getCalldate());
			totalOutgoing += callSummary.get(i).getOutCallDuration();
		}
		return dataset;
	}

	private AFreeChart createChart(final CategoryDataset dataset) {

		 //create the chart...
        AFreeChart chart =  ChartFactory.createBarChart(
            "Incoming / Outgoing Call",         // chart title
            "Days",                    // domain axis label
            "Minutes",                   // range axis label
            dataset,                    // data
            PlotOrientation.VERTICAL,   // orientation
            false,                       // include legend
            false,                       // tooltips?
            false                       // URLs?
        );

        chart.setBackgroundPaintType(new SolidColor(Color.WHITE));


        CategoryPlot plot = (CategoryPlot) chart.getPlot();


        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        // Integer tick units keep the Minutes axis labelled in whole steps such as 0, 1, 2 instead
        // of fractions.
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        
        BarRenderer renderer = (BarRenderer) plot.getRenderer();
        renderer.setDrawBarOutline(false);
      
        GradientColor gp0 = new GradientColor(Color.rgb(82, 234, 106), Color.rgb(44, 211, 57));
        GradientColor gp1 = new GradientColor(Color.rgb(0, 209, 234), Color.rgb(24, 183, 222));
        // Series 0 is the first one added, Incoming, so it gets the green gradient; series 1,
        // Outgoing, gets the blue one.
        renderer.setSeriesPaintType(0, gp0);
        renderer.setSeriesPaintType(1, gp1);
        renderer.setDrawBarOutline(false);
        
        renderer.setShadowVisible(false);
        // A zero item margin places the two bars of one date against each other with no gap.
        renderer.setItemMargin(0.0);
 
        plot.getDomainAxis();
		return chart;
	}

}
