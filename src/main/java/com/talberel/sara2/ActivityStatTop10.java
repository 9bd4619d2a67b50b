/*
 * Draws a pie chart with one slice per Top10CallData entry, keyed by its msisdn and sized by its
 * duration. setData and setChartTitle must come before plotChart, which builds the chart with that
 * title.
 */
package com.talberel.sara2;

import android.content.Context;
import android.graphics.Color;

import com.talberel.sara2.data.Top10CallData;

import java.util.List;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.data.general.DefaultPieDataset;
import org.afree.data.general.PieDataset;
import org.afree.graphics.SolidColor;

public class ActivityStatTop10 extends FreeChartView {
	private List<Top10CallData> topdata;
	private Context pcontext;
	private String chartTitle;

	public ActivityStatTop10(Context context) {
		super(context);
		pcontext=context;
	}
	
	public void setData(List<Top10CallData> data) {
		topdata = data;
	}

	public void plotChart() {
		PieDataset dataset  = createDataset();
		AFreeChart chart = createChart(dataset);
		setChart(chart);
	}

	public void setChartTitle(String title) {
		chartTitle=title;
		
	}
	
	private PieDataset createDataset() {
		final DefaultPieDataset dataset = new DefaultPieDataset();
		for (int i=0; i<topdata.size(); i++) {
			// A repeated msisdn replaces the earlier slice's value instead of adding to it.
			dataset.setValue(topdata.get(i).msisdn,topdata.get(i).duration);
		}
		return dataset;
	}

	private AFreeChart createChart(PieDataset dataset) {
		AFreeChart chart = ChartFactory.createPieChart(chartTitle,
				dataset, false, false, false);
		chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
		return chart;

	}
	
}
