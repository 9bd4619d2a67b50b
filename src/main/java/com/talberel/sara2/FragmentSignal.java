/*
 * Shows the phone's signal reading on two androidplot charts: a live line of recent gsmDBM samples
 * and a line of hourly averages over the past 24 hours. onCreateView sets up both plots, an
 * ActivitySignalGraph monitor and a Redrawer, then starts an AsyncTask that reads the averages
 * from FciSignalDB and adds them to avg_plot on the UI thread. onResume starts a sampler thread
 * that appends one reading a second to the live series. After a delay it also paints that chart's
 * grid background. onPause clears the running flag and interrupts the sampler, so the next
 * onResume starts a new one.
 */
package com.talberel.sara2;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.androidplot.Plot;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.util.Redrawer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.talberel.sara2.service.FciPhoneSignalListener;
import com.talberel.sara2.sqlite.FciSignalDB;
import com.talberel.util.PageLoad;
import com.talberel.util.SignalDrawable;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class FragmentSignal extends Fragment implements PageLoad{
	private XYPlot plot;
	private XYPlot avg_plot;
	Redrawer redrawer;
	
	FciSignalDB fcDB;
	private ProgressBar progressBarAvg;
	private Thread myThread;
	
	private ActivitySignalGraph graphView;
	private View rootView;
	
	Thread run_thread = null;
    boolean running = false;
    private int SERIES_LEN= 5;
    private Shader WHITE_SHADER = new LinearGradient(1,1, 1,1, Color.WHITE,
            Color.WHITE, Shader.TileMode.REPEAT);
    ArrayList<Integer> avg_series_data;
    LineAndPointFormatter seriesFormat;
    
    ArrayList<Integer> sum_signal;
    ArrayList<Integer> counter_hour;
    ToggleButton toggleButton;
    static boolean increase;
    private ProgressBar progressBarStr;
	
	private XYPlot dynamicPlot;
	private SimpleXYSeries series = null;

    /**
     * The live series keeps at most HISTORY_SIZE + 1 points. SignalUpdater trims only once the
     * size is above 50 and then appends, so the size settles at 51. Those points sit at implicit x
     * values 0 to 50, which is exactly the fixed domain of plot.
     */
    private static final int HISTORY_SIZE = 50;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_signal, container, false);
	
		ImageView iv = (ImageView) rootView.findViewById(R.id.imgSignal);
		// The icon is built once from the gsmDBM value read at the moment the view is created.
		iv.setImageDrawable(new SignalDrawable(FciPhoneSignalListener.phoneListener.gsmDBM));
		
		progressBarAvg=(ProgressBar)rootView.findViewById(R.id.pbSignalAvg);
		avg_plot = (XYPlot)rootView.findViewById(R.id.xyplot);
		
		PlotGraphSignal(rootView);
		
		return rootView;
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Only one sampler is started per resume. onPause interrupts it and sets run_thread back
        // to null, which lets the next onResume create a fresh thread.
        if(run_thread == null){
	        run_thread = new Thread(new SignalUpdater());
	        // The flag is set before start() so the sampler's while(running) check passes on its
	        // first pass.
	        running = true;
	        run_thread.start();
        }
        
        // The 4 second wait runs before drawBackGroundImage reads the grid rect. If the plot has
        // no height yet, creating the scaled bitmap throws, and drawBackGroundImage catches and
        // logs it.
        new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					Thread.sleep(4000);
					drawBackGroundImage();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
        	
        }).start();
        
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if (graphView != null) graphView.stopMonitor();
		// onCreateView starts a new one with the next view
		if (redrawer != null) redrawer.finish();
		
	}
	
	
	private void PlotGraphSignal(View rootView) {
		graphView = new ActivitySignalGraph(rootView);
		
		graphView.plotChart();
		
		// Both plot setups must run before the Redrawer is built. plot is only assigned inside
		// plotSignalStrengthGraph, and the list passed to the Redrawer captures the references
		// held at this point.
		plotAverageGraph();
		plotSignalStrengthGraph();
		
		// With false the Redrawer does not begin on construction; it starts with the start() call
		// below.
		redrawer = new Redrawer(Arrays.asList(new Plot[]{avg_plot,plot}), 100, false);
		redrawer.start();
		
		graphView.startMonitor();
		
		// The database query runs on the AsyncTask's background thread. onPostExecute then hands
		// the result to setAverageSeries on the UI thread.
		new AverageData().execute();
	}
	
	
	private void plotAverageGraph(){
		avg_plot.setVisibility(View.VISIBLE);
		avg_plot.setBorderStyle(Plot.BorderStyle.SQUARE, null, null);
		avg_plot.setPlotMargins(0, 0, 0, 0);
		avg_plot.setPlotPadding(0, 0, 0, 0);
		avg_plot.setGridPadding(0, 10, 5, 0);
		avg_plot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
		avg_plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
		avg_plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);

		// Transparent grid lines are hidden.
		avg_plot.getGraphWidget().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
		avg_plot.getGraphWidget().getRangeGridLinePaint().setColor(Color.TRANSPARENT);
		
		
		avg_plot.setBorderPaint(null);
		avg_plot.setPlotMargins(0, 0, 0, 0);
									 
		// reduce the number of range labels
		avg_plot.setRangeBoundaries(-110 , -50, BoundaryMode.FIXED);
		avg_plot.setRangeStepMode(XYStepMode.INCREMENT_BY_VAL);
		avg_plot.setRangeStepValue(5);
		// Average points use implicit x values, so the value for list index i is drawn at x = i.
		// That makes 25 points fit the 0 to 24 domain.
		avg_plot.setDomainBoundaries(0, 24, BoundaryMode.FIXED);
		avg_plot.setRangeValueFormat(new DecimalFormat("#"));
		avg_plot.setDomainValueFormat(new DecimalFormat("#"));
		
		// Line and vertex colours are given, but the fill colour is null; the fill comes from
		// lineFill, set just below.
		seriesFormat = new LineAndPointFormatter(Color.parseColor("#479845"),
				 									Color.parseColor("#83BBE4"),
				 									null,null);
		
		Paint lineFill = new Paint();
        lineFill.setAlpha(200);
        // Both gradient stops use the same colour, so the fill is uniform. The alpha of 200 out of
        // 255 leaves it slightly see-through.
        lineFill.setShader(new LinearGradient(0, 0, 0, 250, Color.parseColor("#2DCC55"),
                Color .parseColor("#2DCC55"), Shader.TileMode.MIRROR));
        seriesFormat.setFillPaint(lineFill);
		
		avg_plot.getGraphWidget().setSize(
                new SizeMetrics(0, SizeLayoutType.FILL, 0, SizeLayoutType.FILL));

        avg_plot.setDomainLabel("Hour");
        avg_plot.getDomainLabelWidget().pack();
        avg_plot.setRangeLabel("dbm");
        avg_plot.getRangeLabelWidget().pack();
        
        //Text color plotting
        avg_plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
      	avg_plot.getBackgroundPaint().setColor(Color.WHITE);
      	avg_plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
      	avg_plot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
      	avg_plot.getDomainLabelWidget().getLabelPaint().setColor(Color.BLACK);
      	avg_plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
      	avg_plot.getRangeLabelWidget().getLabelPaint().setColor(Color.BLACK);
      	avg_plot.getTitleWidget().getLabelPaint().setColor(Color.BLACK);
      	avg_plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
        
      	
	}
	
	public void setAverageSeries(ArrayList<Integer> seriesData){
		// The progress bar is hidden as soon as the task finishes, even when no rows were found
		// and the series is empty.
		progressBarAvg.setVisibility(View.GONE);
		
	    // avg_series_data is the list getAverageData filled and returned, so it holds the same
	    // values as the task's result.
	    SimpleXYSeries series1 = new SimpleXYSeries(avg_series_data,
            									SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, "Avg");
	    series1.useImplicitXVals();
	    avg_plot.addSeries(series1, seriesFormat);
	    
	}
	
	/**
	 * Runs on the AsyncTask thread. It replaces all three lists, reads one row per hour since 24
	 * hours ago, and turns each row into an average. Column 0 holds the summed signal and column 1
	 * the count of readings. If the query throws, the lists keep whatever rows were read before
	 * the failure.
	 */
	private ArrayList<Integer> getAverageData() {
		
		sum_signal = new ArrayList<Integer>(); 
		counter_hour = new ArrayList<Integer>();
		avg_series_data = new ArrayList<Integer>();
		
		fcDB = new FciSignalDB(getActivity());
		Cursor test_cr = null;
		
		Calendar calendar = Calendar.getInstance();
        //subtract 24 hours from current time
        calendar.add(Calendar.HOUR_OF_DAY, -24);
        Date date = calendar.getTime();
        
        // Cuts the time 24 hours ago down to year, month, day and 24-hour clock hour, the form
        // getTodaysHourlySignal compares with strftime '%H'.
        String tm = new SimpleDateFormat("yyyy-MM-dd-HH").format(date);
		
		try{			
			test_cr = fcDB.getTodaysHourlySignal(tm);
			
			// An empty cursor leaves the lists empty, so the method returns an empty list.
			if(test_cr.getCount() > 0){
				while (test_cr.moveToNext()){
					
					sum_signal.add(test_cr.getInt(0));
					counter_hour.add(test_cr.getInt(1));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Both the cursor and the database are closed whether the read succeeds or throws.
			if(test_cr != null)
				test_cr.close();
			fcDB.close();
		}
		
		for(int jk=0;jk<sum_signal.size();jk++){
			// Integer division truncates toward zero. For example, a sum of -1510 over 20 readings
			// gives -75, not -75.5 or -76.
			int d = sum_signal.get(jk) / counter_hour.get(jk);
			
			Log.w("row vallues", "avg "+d);

			avg_series_data.add(d);
		}
		
		return avg_series_data;
	}
	
	
	private void plotSignalStrengthGraph(){
		// This series is shared with SignalUpdater, which appends to it from the sampler thread
		// while the Redrawer repaints plot.
		series = new SimpleXYSeries("Strength");
        series.useImplicitXVals();
        
        plot = (XYPlot)rootView.findViewById(R.id.graph_metrics);
        
        plot.setBorderStyle(Plot.BorderStyle.SQUARE, null, null);
        plot.setPlotMargins(0, 0, 0, 0);
        plot.setPlotPadding(0, 0, 0, 0);
        plot.setGridPadding(0, 10, 5, 0);
        plot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
        plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
        plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);

        plot.getGraphWidget().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
        plot.getGraphWidget().getRangeGridLinePaint().setColor(Color.TRANSPARENT);
        
        
        plot.setBorderPaint(null);
        plot.setPlotMargins(0, 0, 0, 0);
        plot.setBackgroundColor(Color.WHITE);
        
        plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
      	plot.getBackgroundPaint().setColor(Color.WHITE);
        plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
      	plot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
      	plot.getDomainLabelWidget().getLabelPaint().setColor(Color.BLACK);
      	plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
      	plot.getRangeLabelWidget().getLabelPaint().setColor(Color.BLACK);
      	// A transparent title paint hides the title without removing the widget.
      	plot.getTitleWidget().getLabelPaint().setColor(Color.TRANSPARENT);

        plot.setRangeBoundaries(-110 , -50, BoundaryMode.FIXED);
        plot.setRangeStepMode(XYStepMode.INCREMENT_BY_VAL);
        plot.setRangeStepValue(5);
        // The fixed domain 0 to 50 matches the implicit x positions of the at most 51 points kept
        // in the live series.
        plot.setDomainBoundaries(0, 50, BoundaryMode.FIXED);
        // The null vertex and fill arguments draw the live readings as a plain black line.
        plot.addSeries(series, new LineAndPointFormatter(Color.rgb(0, 0, 0), null, null, null));
        plot.setDomainStepMode(XYStepMode.INCREMENT_BY_VAL);
        plot.setDomainStepValue(5);
        plot.setDomainLabel("Time");
        plot.getDomainLabelWidget().pack();
        plot.setRangeLabel("dbm");
        plot.getRangeLabelWidget().pack();
        plot.setRangeValueFormat(new DecimalFormat("#"));
        plot.setDomainValueFormat(new DecimalFormat("#"));
	}
	
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		 if(run_thread != null){
	        	try{
	        		running = false;
	        		run_thread.interrupt();
	        		// running = false ends the loop at its next check, and interrupt() breaks the
	        		// one-second sleep at once. join then waits up to 10 seconds for the thread to
	        		// exit. Any exception here is ignored, and run_thread is always cleared so
	        		// onResume can start again.
	        		run_thread.join(10000);
	        	}catch (Exception e){
	        		
	        	}finally{
	        		run_thread = null;
	        	}
	        }
	        running = false;
	}
	

	/**
	 * Moves the database read off the UI thread and delivers the averages back to it for plotting.
	 */
	class AverageData extends AsyncTask<Void, Void, ArrayList<Integer>>{
		
		@Override
		protected ArrayList<Integer> doInBackground(Void... params) {
			
			return getAverageData();
		}
		
		@Override
		protected void onPostExecute(ArrayList<Integer> result) {
			super.onPostExecute(result);
			
			setAverageSeries(result);
		}
		
	}
    
    /**
     * Paints the live chart's grid with graph_background, stretched to the grid's height. Every
     * step is wrapped so a failure, such as a zero-height grid, is only logged.
     */
    public void drawBackGroundImage(){
    	try{
	    	boolean styleOn = true;
	    	    	
	    	// get a rectangle for our desired canvas area:
	    	RectF rect = plot.getGraphWidget().getGridRect();
	    	
	    	// create a BitmapShader (repeat in both directions):
	    	BitmapShader myShader = new BitmapShader(
	    	        Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.graph_background), 1, (int)rect.height(), false),
	    	        Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	    	
	    	// use a matrix to move the shader to the appropriate location:
	    	Matrix m = new Matrix();
	    	m.setTranslate(rect.left, rect.top);
	    	myShader.setLocalMatrix(m);
	    	
	    	if(styleOn) {
	    	    plot.getGraphWidget().getGridBackgroundPaint().setShader(myShader);
	    	} else {
	    	    plot.getGraphWidget().getGridBackgroundPaint().setShader(WHITE_SHADER);
	    	}
	    	
	    	
	    	
	    	// The new shader only shows once the plot is redrawn.
	    	plot.redraw();
    	}catch(Exception e){
    		e.printStackTrace();
    		Log.w("FragmentSignal", "GRAPH background drawing failed");
    	}
		
	}
    
  //Polls the signal strength every second and appends it to the live series
    private class SignalUpdater implements Runnable{
        
        Handler handler;
   	 
        public SignalUpdater(){
        	handler = new Handler();
        }
     
        public void run(){
            try{
                while(running){
                    final int dbm  = FciPhoneSignalListener.phoneListener.gsmDBM;
                    
                    // Trimming before appending keeps the size at 51 once full. At size 51 one
                    // point is removed and one added; at size 50 nothing is removed and the size
                    // grows to 51.
                    if (series.size() > HISTORY_SIZE) {
                        series.removeFirst();
                    }
                    // The x value is null because the series uses implicit x values, which come
                    // from each point's position.
                    series.addLast(null, dbm);
                     
                    // When onPause interrupts this sleep, the InterruptedException leaves the loop
                    // and is logged below, ending the thread.
                    Thread.sleep(1000);
                }
            }catch(Exception e){
                Log.e("Sara", e.toString());
            }
        }
    }

	@Override
	public void pageLoaded() {
		
		// This only logs; nothing is loaded here.
		Log.w("method called", "page loaded called");
		
	}
   
}
