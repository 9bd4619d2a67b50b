/*
 * Builds a vertical bar chart of daily incoming and outgoing SMS counts from a list of
 * SmsSummaryData, with one category per SMS date. setData must be called before plotChart, which
 * builds the dataset, styles the chart and passes it to setChart. The long totals behind the
 * getters are recounted each time the dataset is built.
 */
package com.talberel.sara2;

import android.content.Context;
import android.graphics.Color;

import com.talberel.sara2.data.SmsSummaryData;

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

public class ActivityStatSms extends FreeChartView {

	/**
	 * Set by setData; createDataset reads its size, so it must be non-null before plotChart.
	 */
	private List<SmsSummaryData> smsSummary;
	/**
	 * Only meaningful after plotChart, which counts its entries afresh each time.
	 */
	private long totalIncoming=0;
	private long totalOutgoing=0;

	public ActivityStatSms(Context context) {
		super(context);
	}
	
	public long getTotalIncoming () { return totalIncoming; }
	public long getTotalOutgoing () { return totalOutgoing; }
	
	public void setData (List<SmsSummaryData> smsSum) {
		smsSummary =smsSum;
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
		
		for (int i=0; i<smsSummary.size(); i++) {
			// Outgoing is added before Incoming, so Outgoing is series 0 with the green gp0 and
			// Incoming is series 1 with the blue gp1.
			dataset.addValue(smsSummary.get(i).getoutSmsCount(), series2, smsSummary.get(i).getsmsDate());
			totalOutgoing += smsSummary.get(i).getoutSmsCount();
			dataset.addValue(smsSummary.get(i).getinSmsCount(), series1, smsSummary.get(i).getsmsDate());
			totalIncoming += smsSummary.get(i).getinSmsCount();
		}

		return dataset;
	}

	private AFreeChart createChart(CategoryDataset dataset) {
		AFreeChart chart = ChartFactory.createBarChart("Incoming / Outgoing SMS", "Days", "Count",
				dataset, PlotOrientation.VERTICAL, false, false, false);
		chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		rangeAxis.setRangeType(RangeType.POSITIVE);
		// Pins the axis floor at zero in addition to the positive range type, so bars always rise
		// from the zero line.
		rangeAxis.setLowerBound(0.0);
		rangeAxis.setAutoRangeMinimumSize(10.0);

		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		renderer.setDrawBarOutline(false);

		GradientColor gp0 = new GradientColor(Color.rgb(82, 234, 106), Color.rgb(44, 211, 57));
		GradientColor gp1 = new GradientColor(Color.rgb(0, 209, 234), Color.rgb(24, 183, 222));
				
		renderer.setSeriesPaintType(0, gp0);
		renderer.setSeriesPaintType(1, gp1);

		renderer.setDrawBarOutline(false);
		renderer.setShadowVisible(false);
		// Zero margin keeps the pair of bars for each date touching.
		renderer.setItemMargin(0);

		return chart;
	}

	
}
