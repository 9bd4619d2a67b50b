/*
 * Draws a bar chart of incoming and outgoing call durations for up to seven entries from
 * FciMobile.getCallSummary. Each entry's call date replaces the matching day abbreviation in
 * xLabels. GraphXLabelFormat maps each bar's x index back to that label. MyBarFormatter makes the
 * plot create a MyBarRenderer, which PlotGraph then fetches to set side-by-side bars of fixed
 * width. AnimatedSeries wraps a series and scales its y values by a factor that a thread raises
 * step by step, redrawing the plot each time.
 */
package com.talberel.sara2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidplot.ui.SeriesRenderer;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.talberel.sara2.data.CallSummaryData;
import com.talberel.util.FciMobile;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentStatistics extends Fragment {
	private XYPlot plot;


	/**
	 * These labels are indexed by the bar's x position. Entries that no call summary overwrites
	 * keep the day abbreviation.
	 */
	String[] xLabels = new String[]{
			"sun","mon","tue","wed","thr","fri","sat"
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
		
		PlotGraph(rootView);

		return rootView;
	}
	
	@SuppressLint("WrongViewCast")
	private void PlotGraph(View rootView) {

		plot = (XYPlot)rootView.findViewById(R.id.fciCallStatistics);

		List<Double> incall = new ArrayList<Double>();
		List<Double> outcall = new ArrayList<Double>();
		
				
		List<CallSummaryData> callData = FciMobile.getCallSummary(getActivity());
		
		if(callData.size() > 0){
			// At most seven entries are used, matching the seven slots of xLabels. With fewer
			// entries, both series are shorter.
			for(int i=0; i<7 && i < callData.size(); i++){
				CallSummaryData sData = callData.get(i);
				incall.add(sData.getInCallDuration());
				outcall.add(sData.getOutCallDuration());
				
				xLabels[i] = sData.getCalldate();
			}
		}

		plot.setPlotMargins(0, 0, 0, 0);
		plot.setPlotPadding(0, 0, 0, 0);
		plot.getGraphWidget().setSize(
                new SizeMetrics(0, SizeLayoutType.FILL, 0, SizeLayoutType.FILL));
		plot.setBackgroundColor(Color.WHITE);
		plot.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
		plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
		plot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);

		plot.setRangeValueFormat(new DecimalFormat("0"));

		plot.getBackgroundPaint().setColor(Color.WHITE);
		plot.getRangeLabelWidget().getLabelPaint().setColor(Color.BLACK);
		plot.getRangeLabelWidget().setMarginLeft(10);

		plot.getGraphWidget().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getDomainSubGridLinePaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getRangeGridLinePaint().setColor(Color.TRANSPARENT);
		plot.getGraphWidget().getRangeSubGridLinePaint().setColor(Color.TRANSPARENT);

		
		XYSeries seriesIncoming = new SimpleXYSeries(incall, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Incoming");
		XYSeries seriesOutgoing = new SimpleXYSeries(outcall, SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Outgoing");

		
		
		// Bars use implicit x values 0, 1, 2 and so on, and this format turns each value into an
		// index into xLabels.
		plot.getGraphWidget().setDomainValueFormat(new GraphXLabelFormat());
		
		// create bar formatters for the incoming and outgoing series:
		MyBarFormatter series1Format = new MyBarFormatter(getActivity().getResources().getColor(R.color.stat_blue), getActivity().getResources().getColor(R.color.stat_blue));

		plot.addSeries(seriesIncoming, series1Format);

		
		MyBarFormatter series2Format = new MyBarFormatter(getActivity().getResources().getColor(R.color.stat_green), getActivity().getResources().getColor(R.color.stat_green));

		plot.addSeries(seriesOutgoing, series2Format);
		
		
		plot.getGraphWidget().setDomainLabelOrientation(-45);
		
		// The range starts at 0; its top of 10 grows to fit longer durations.
		plot.setRangeBoundaries(0, BoundaryMode.FIXED, 10, BoundaryMode.GROW);

		// The cast holds because MyBarFormatter, passed to addSeries above, makes the plot create
		// a MyBarRenderer. The lookup must come after addSeries.
		MyBarRenderer renderer = (MyBarRenderer) plot.getRenderer(MyBarRenderer.class);

		renderer.setBarRenderStyle(BarRenderer.BarRenderStyle.SIDE_BY_SIDE);
		renderer.setBarWidthStyle(BarRenderer.BarWidthStyle.FIXED_WIDTH);
		// Both series are drawn next to each other at each x position, each bar at a fixed width
		// of 20.
		renderer.setBarWidth(20);
	}

	/**
	 * Wraps another series and scales its y values by factor, while x is the plain index. run()
	 * raises factor from 0 in 100 steps of 50 ms each, about 5 seconds, redrawing after every
	 * sleep. The last factor set is 99/100. An interrupt is rethrown as a RuntimeException.
	 */
	class AnimatedSeries implements XYSeries, Runnable{

		private int step = 0;
		private int stepCount = 100;
		private float factor=0f;
		private final XYPlot plot;
		private final XYSeries series;

		public AnimatedSeries(XYPlot plot, XYSeries series){
			this.plot = plot;
			this.series = series;

		}

		@Override
		public void run() {
			try {

				while(step < stepCount){
					factor = (float) step / stepCount;
					Thread.sleep(50);
					plot.redraw();
					step++;
				}
			} catch (InterruptedException e) {

				throw new RuntimeException(e);
			}
		}

		@Override
		public int size() {
			return series.size();
		}

		@Override
		public Number getX(int index) {
			return index;
		}

		@Override
		public Number getY(int index) {

			// The y value is truncated to an int before scaling. For example, 12.7 at factor 0.5
			// gives 6.0.
			return series.getY(index).intValue() * factor;
		}

		@Override
		public String getTitle() {
			return series.getTitle();
		}
	}




	public class GraphXLabelFormat extends Format {

		@Override
		public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {

			// The value is parsed as a float and rounded, so 2.0 and 1.6 both map to index 2 and
			// its label.
			int parsedInt = Math.round(Float.parseFloat(object.toString()));

			String labelString = xLabels[parsedInt];

			buffer.append(labelString);
			return buffer;
		}

		@Override
		public Object parseObject(String string, ParsePosition position) {
			// Returns the label's index, or -1 when the label is not in the array.
			return Arrays.asList(xLabels).indexOf(string);
		}
	}


	public class MyBarFormatter extends BarFormatter {

		public MyBarFormatter(int fillColor, int borderColor) {
			super(fillColor, borderColor);
		}

		@Override
		public Class<? extends SeriesRenderer> getRendererClass() {
			// The plot uses this class, together with getRendererInstance, to pick and build a
			// MyBarRenderer for series formatted with MyBarFormatter.
			return MyBarRenderer.class;
		}

		@Override
		public SeriesRenderer getRendererInstance(XYPlot plot) {
			return new MyBarRenderer(plot);
		}
	}

	public class MyBarRenderer extends BarRenderer<MyBarFormatter> {

		public MyBarRenderer(XYPlot plot) {
			super(plot);
		}

		/**
		 * Implementing this method allows us to inspect the x/y values of the series being rendered
		 * before deciding which Formatter to use.  Here you could do something like change
		 * color of the rendered data based on its value.
		 */
		@Override
		public MyBarFormatter getFormatter(int index, XYSeries series) {
			return getFormatter(series);
		}
	}


}
