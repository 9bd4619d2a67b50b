/*
 * Shows a live line chart of the phone's GSM signal strength in dBm, along with text and an icon
 * for the latest reading. startMonitor starts a worker thread. Once a second it shifts a 40-slot
 * history, stores the newest reading from FciPhoneSignalListener.phoneListener at slot 0 and
 * rebuilds the chart. It then posts the text, cell ID and icon updates through a Handler.
 * stopMonitor clears the shared running flag and interrupts the worker so its loop ends.
 */
package com.talberel.sara2;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberel.sara2.data.CallSummaryData;
import com.talberel.sara2.service.FciPhoneSignalListener;
import com.talberel.util.SignalDrawable;

import java.util.List;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.CategoryPlot;
import org.afree.chart.plot.PlotOrientation;
import org.afree.chart.renderer.category.LineAndShapeRenderer;
import org.afree.chart.title.TextTitle;
import org.afree.data.category.CategoryDataset;
import org.afree.data.general.DatasetUtilities;
import org.afree.graphics.SolidColor;
import org.afree.ui.RectangleEdge;
import org.afree.ui.VerticalAlignment;

public class ActivitySignalGraph extends FreeChartView {

	private Thread monitor = null;
	private boolean running = false;
	private TextView tvSignal;
	private TextView tvCurrentSignal;
	private TextView tvCellID;
	private ImageView imgSignal;
	/**
	 * Length of the history: the chart shows this many samples, one per second.
	 */
	private final int tick=40;
	/**
	 * One series of samples with the newest at index 0; createDataset wraps this array each time
	 * the chart is rebuilt.
	 */
	private double[][] data = new double[1][tick];
	
	public ActivitySignalGraph (View view) {
		super(view.getContext());
		// Fills the history with -100, the bottom of the fixed range axis, so the chart starts
		// flat at its floor before any reading arrives.
		initValue();
		tvSignal = (TextView) view.findViewById(R.id.signalStrength);
		tvCellID = (TextView) view.findViewById(R.id.cellID);
		tvCurrentSignal = (TextView) view.findViewById(R.id.currentSignal);
		imgSignal = (ImageView) view.findViewById(R.id.imgSignal);
	}
	
	/**
	 * Ignores its argument; the chart is fed by the monitor thread instead of call data.
	 */
	public void setData(List<CallSummaryData> csData) {
	}
	
	public void plotChart() {
		CategoryDataset dataset = createDataset(0);
		AFreeChart chart = createChart(dataset);
		setChart(chart);
	}
	
	
	public void startMonitor () {
		// Only one worker at a time, so a second call while one exists does nothing. running is
		// set before start so the loop's first check passes.
		if (monitor == null) {
			monitor = new Thread(new SignalUpdater());
			running = true;
			monitor.start();
		}
	}
	
	public void stopMonitor() {
		if (monitor != null) {
			try {
				// Clearing the flag ends the loop at its next check. The interrupt cuts short the
				// one-second sleep, which throws and leaves run through its catch. join then waits
				// at most 10 seconds.
				running = false;
				monitor.interrupt();
				monitor.join(10000);
			} catch(Exception err) {
				
			}
			finally {
				// Cleared even when join throws, so a later startMonitor can create a fresh
				// thread.
				monitor = null;
			}
		}
	}
	
	private CategoryDataset createDataset(int series) {
		final CategoryDataset dataset =
			      DatasetUtilities.createCategoryDataset("", "", data);
	    return dataset;
	}

	private AFreeChart createChart(CategoryDataset dataset) {
		AFreeChart chart = ChartFactory.createLineChart("Line Chart", "Time",
				"dbm", dataset, PlotOrientation.VERTICAL, false, false, false);
		chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		TextTitle t = new TextTitle("An area chart demonstration.  We use this "
		          + "subtitle as an example of what happens when you get a really "
		          + "long title or subtitle.");
		t.setPosition(RectangleEdge.TOP);
		t.setVerticalAlignment(VerticalAlignment.BOTTOM);
		chart.addSubtitle(t);
		plot.setForegroundAlpha(0);
		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot
				.getRenderer();
		SolidColor gp0 = new SolidColor(Color.BLACK);
		renderer.setUseFillPaint(true);
		renderer.setUseOutlinePaint(true);
		renderer.setLinesVisible(true);
		renderer.setSeriesShapesFilled(0, true);
		renderer.setSeriesShapesVisible(0, true);
		renderer.setBaseOutlineStroke(3.0f);

		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// Fixed axis from -100 to -50 dBm; auto-ranging is off, so readings outside this span do
		// not stretch the axis.
		rangeAxis.setRange(-100, -50);
		rangeAxis.setLabelAngle(0);
		return chart;
	}
	
	private void initValue() {
		for (int c=0; c<tick; c++) {
			data[0][c]= -100;
		}
	}
	
	private void ShowSetting() {
	}

	private class SignalUpdater implements Runnable {
		/**
		 * Built when startMonitor creates the runnable, so it posts to the Looper of the thread
		 * that called startMonitor.
		 */
		Handler handler = new Handler();
		public void run() {
			try {
				while(running) {
					// shift the history one slot to make room for the newest sample
					for (int c=39; c>=1; c--) {
						// Runs from the top down so each slot is copied before it is overwritten;
						// the value at index 39 is dropped.
						data[0][c]= data[0][c-1];
					}
					final int dbm = FciPhoneSignalListener.phoneListener.gsmDBM;
					data[0][0] = dbm;
					plotChart();
					
					String curSignal="";
					// Bands are tested top down and a boundary reading takes the first match: -65
					// is Excellent, -80 and -85 are Moderate, and anything below -100 leaves the
					// text empty.
					if (dbm >= -65) {
						curSignal = "Excellent";
					} else if (dbm >= -79 && dbm <= -65) {
						curSignal = "Good";
					} else if (dbm >= -89 && dbm <= -80) {
						curSignal = "Moderate";
					} else if (dbm >= -99 && dbm <= -90) {
						curSignal = "Poor";
					} else if (dbm >= -100) {
						curSignal = "Unstable";
					}
					
					final String txtdbm = dbm + " dbm";
					final String txtcellid = "" + FciPhoneSignalListener.phoneListener.Cid;
					final String txtsignal = curSignal;
					
					// The view updates run on the Handler's thread instead of this worker. The
					// texts are copied into finals first so the posted code shows this iteration's
					// values.
					handler.post(new Runnable() {
						public void run() {
							tvSignal.setText(txtdbm);
							tvCellID.setText(txtcellid);
							tvCurrentSignal.setText(txtsignal);
							try {
								FragmentNetworkInfo.setSignalStrength();
							} catch (Exception e) {
								e.printStackTrace();
							}
							imgSignal.setImageDrawable(new SignalDrawable(FciPhoneSignalListener.phoneListener.gsmDBM));
						}
					});
					Thread.sleep(1000);
				}
			}
			catch (Exception e) {
				Log.e("Sara", e.toString());
			}
		}
	}
	
}
