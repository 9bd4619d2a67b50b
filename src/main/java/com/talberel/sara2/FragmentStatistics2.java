/*
 * Shows a statistics screen with four tabs inside one container: a call chart, an SMS chart, a
 * top-ten call list and a usage page with call, SMS and data limits. The tab buttons mark the
 * chosen tab by painting its text blue, and onResume reads that color to rebuild the usage page.
 * On the usage page each set-limit button opens a dialog whose date fields open date pickers. The
 * picked times go into fields the fragment shares, and OK parses the limit, stores it with the
 * period in the "user_preferences" store and recolors the bar. Rebuilding the usage page reads
 * those values back and recomputes the counts for the stored period.
 */
package com.talberel.sara2;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.talberel.sara2.Adapter.Top10CallListAdapter;
import com.talberel.sara2.data.CallSummaryData;
import com.talberel.sara2.data.SmsSummaryData;
import com.talberel.sara2.data.Top10CallData;
import com.talberel.util.FciMobile;
import com.talberel.util.ProgressHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Acts as the fragment, as the click listener for the dialog date fields and the set-limit
 * buttons, and as the focus listener for the same date fields; the tag on each view tells which of
 * the three sections it belongs to.
 */
public class FragmentStatistics2 extends Fragment implements View.OnClickListener, View.OnFocusChangeListener
{
	/**
	 * The inflated layout. getRootView returns it to the listeners, so it must be set before any
	 * tab button or spinner callback runs.
	 */
	private View rootView = null;
	/**
	 * Log tag used by the SMS and data branches of setPreferences.
	 */
	private static String TAG = "FragmentStatistics2";
	private TelephonyManager telephony;
	private TextView simName;
	private TextView callLimit;
	private TextView callStartDate;
	private TextView smsStartDate;
	private TextView dataStartDate;
	private TextView smsLimit;
	private TextView dataLimit;
	private ImageButton setCallLimit;
	private ImageButton setSMSLimit;
	private ImageButton setDataLimit;
	private LinearLayout plot;
	private ProgressBar callProgress;
	private ProgressBar smsProgress;
	private ProgressBar dataProgress;
	private View usageView;
	private LayoutInflater layoutInflater;
	
	/**
	 * These three point at the views of the most recent limit dialog. Each call to
	 * showSetLimitAlertDialog replaces them, and the date listeners and processInput always act on
	 * the latest ones.
	 */
	private EditText limitText;
	private EditText startDate;
	private EditText endDate;
	/**
	 * Network operator name read once in onCreateView and shown in every section header as "SIM 1
	 * (operator)".
	 */
	private String operator;
	/**
	 * Formatted copies of the stored period dates. presetDataStartDate is the only one read back,
	 * by setPreferences, to decide whether the data baseline must be reset.
	 */
	private String presetStartDate;
	private String presetEndDate;
	private String presetSmsStartDate;
	private String presetSmsEndDate;
	private String presetDataStartDate;
	private String presetDataEndDate;
	
	/**
	 * Limits last loaded or saved. A value above zero is shown in the dialog's limit field.
	 */
	private long presetCallLimit;
	private long presetSmsLimit;
	private long presetDataLimit;
	/**
	 * Period bounds in epoch milliseconds. Zero means not chosen: the dialog then shows today as
	 * the start and leaves the end field empty, and setPreferences stores now as the start and
	 * stores no end.
	 */
	private long callEndTime;
	private long callStartTime;
	private long smsEndTime;
	private long smsStartTime;
	private long dataStartTime;
	private long dataEndTime;
	/**
	 * Usage figures from the last usage-page build. setPreferences shows them without counting
	 * again, so they stay stale until plotUsageLimit runs again.
	 */
	private float callMade;
	private int smsSent;
	private float dataUsed;
	
	/**
	 * Backing store for every limit and period key used here. It is opened in onCreateView before
	 * anything reads it.
	 */
	private SharedPreferences sharedPreferences;
	
	/**
	 * One listener per section and bound. The start listeners yield local midnight and the end
	 * listeners yield the last millisecond of the chosen day.
	 */
	DatePickerDialog.OnDateSetListener startDateListener;
	DatePickerDialog.OnDateSetListener endDateListener;
	DatePickerDialog.OnDateSetListener smsStartDateListener;
	DatePickerDialog.OnDateSetListener smsEndDateListener;
	DatePickerDialog.OnDateSetListener dataStartDateListener;
	DatePickerDialog.OnDateSetListener dataEndDateListener;

	/**
	 * Sets up preferences, the operator name and all six date listeners before inflating, so the
	 * listeners exist before any dialog can use them. An exception during inflation or wiring is
	 * only logged, and the view is returned even if it was left null or half set up. Only the
	 * usage button is painted blue here; the usage page itself is drawn by onResume, which looks
	 * for that color.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		sharedPreferences = getActivity().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
		telephony = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		operator = telephony.getNetworkOperatorName();
		
		
		//set the start and end date listener
		startDateListener = new DatePickerDialog.OnDateSetListener() 
		{  
        @Override  
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
        {  
          //add the selected date dayOfMonth month year to edit text  
          // the period starts at the beginning of the chosen day
          Calendar myCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
          // The constructor has already applied these fields. The month is zero-based, as both
          // DatePicker and Calendar use it, so picking March passes 2.
          myCalendar.set(Calendar.YEAR, year);
          myCalendar.set(Calendar.MONTH, monthOfYear);
          myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
          Log.w("mycalendar", "calendar time "+myCalendar.getTimeInMillis());
          updateStartTextField(myCalendar.getTimeInMillis());
        }  
      };
      
      // Data-period start: it is built like the call start and stored in dataStartTime through
      // updateDataStartTextField.
      dataStartDateListener = new DatePickerDialog.OnDateSetListener() 
  		{  
          @Override  
          public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
          {  
            //add the selected date dayOfMonth month year to edit text  
            // the period starts at the beginning of the chosen day
            Calendar myCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Log.w("mycalendar", "calendar time "+myCalendar.getTimeInMillis());
            updateDataStartTextField(myCalendar.getTimeInMillis());
          }  
        };
        
        // Data-period end: setting the milliseconds to 999 makes the bound the very end of the
        // day, for example 31 March 23:59:59.999 local time.
        dataEndDateListener = new DatePickerDialog.OnDateSetListener() 
	  		{  
	          @Override  
	          public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
	          {  
	            //add the selected date dayOfMonth month year to edit text  
	            // the period ends with the last millisecond of the chosen day
	            Calendar myCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth, 23, 59, 59);
	            myCalendar.set(Calendar.MILLISECOND, 999);
	            myCalendar.set(Calendar.YEAR, year);
	            myCalendar.set(Calendar.MONTH, monthOfYear);
	            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	            Log.w("mycalendar", "calendar time "+myCalendar.getTimeInMillis());
	            updateDataEndTextField(myCalendar.getTimeInMillis());
	          }  
	        };
      
        // SMS-period start, stored in smsStartTime.
        smsStartDateListener = new DatePickerDialog.OnDateSetListener() 
  		{  
          @Override  
          public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
          {  
            //add the selected date dayOfMonth month year to edit text  
            // the period starts at the beginning of the chosen day
            Calendar myCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Log.w("mycalendar", "calendar time "+myCalendar.getTimeInMillis());
            updateSmsStartTextField(myCalendar.getTimeInMillis());
          }  
        };
        
        // SMS-period end, stored in smsEndTime. It covers the whole chosen day.
        smsEndDateListener = new DatePickerDialog.OnDateSetListener() 
	  		{  
	          @Override  
	          public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
	          {  
	            //add the selected date dayOfMonth month year to edit text  
	            // the period ends with the last millisecond of the chosen day
	            Calendar myCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth, 23, 59, 59);
	            myCalendar.set(Calendar.MILLISECOND, 999);
	            myCalendar.set(Calendar.YEAR, year);
	            myCalendar.set(Calendar.MONTH, monthOfYear);
	            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	            Log.w("mycalendar", "calendar time "+myCalendar.getTimeInMillis());
	            updateSmsEndTextField(myCalendar.getTimeInMillis());
	          }  
	        };
      
      // Call-period end, stored in callEndTime. It is only assigned to the field; nothing is
      // written to preferences until the dialog's OK runs setPreferences.
      endDateListener = new DatePickerDialog.OnDateSetListener() 
  		{  
          @Override  
          public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
          {  
            //add the selected date dayOfMonth month year to edit text  
            // the period ends with the last millisecond of the chosen day
            Calendar myCalendar = new GregorianCalendar(year, monthOfYear, dayOfMonth, 23, 59, 59);
            myCalendar.set(Calendar.MILLISECOND, 999);
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Log.w("mycalendar", "calendar time "+myCalendar.getTimeInMillis());
            updateEndTextField(myCalendar.getTimeInMillis());
          }  
        };
        //end of setting listener
        
        
      try
		{
			// The tab buttons and the spinner are wired straight after inflation, using the
			// inflated view rather than the activity, because the fragment's view is not attached
			// yet.
			rootView = inflater.inflate(R.layout.fragment_statistics, container, false);
			
			addListenerOnButton(rootView);
			addListenerOnSpinner(rootView);
			
			//show usage as the default layout
			
			Button button = (Button) rootView.findViewById(R.id.butUsage);
			// Blue text is the "selected tab" marker. onResume compares the usage button against
			// exactly this color.
			button.setTextColor(Color.rgb(0, 0, 255));
		}
		catch (Exception e)
		{
			Log.e("Sara", e.toString());
		}
		return rootView;
	}
	
	/**
	 * Writes the picked call start into the open dialog's start field and into callStartTime. The
	 * field keeps the value even if the dialog is then cancelled.
	 */
	private void updateStartTextField(long timeInMillis)
	{
		startDate.setText(FciMobile.getDateInFormat(timeInMillis, "dd MMMM"));
		callStartTime = timeInMillis;
	}
	
	/**
	 * Data counterpart of updateStartTextField. It writes into the same shared startDate view,
	 * which at that moment belongs to the open data dialog.
	 */
	private void updateDataStartTextField(long timeInMillis)
	{
		startDate.setText(FciMobile.getDateInFormat(timeInMillis, "dd MMMM"));
		dataStartTime = timeInMillis;
	}
	
	/**
	 * Records the data-period end shown in the open dialog.
	 */
	private void updateDataEndTextField(long timeInMillis)
	{
		endDate.setText(FciMobile.getDateInFormat(timeInMillis, "dd MMMM"));
		dataEndTime = timeInMillis;
	}
	
	/**
	 * Records the SMS-period start shown in the open dialog.
	 */
	private void updateSmsStartTextField(long timeInMillis)
	{
		startDate.setText(FciMobile.getDateInFormat(timeInMillis, "dd MMMM"));
		smsStartTime = timeInMillis;
	}
	
	/**
	 * Records the SMS-period end shown in the open dialog.
	 */
	private void updateSmsEndTextField(long timeInMillis)
	{
		endDate.setText(FciMobile.getDateInFormat(timeInMillis, "dd MMMM"));
		smsEndTime = timeInMillis;
	}
	
	/**
	 * Records the call-period end shown in the open dialog.
	 */
	private void updateEndTextField(long timeInMillis)
	{
		endDate.setText(FciMobile.getDateInFormat(timeInMillis, "dd MMMM"));
		callEndTime = timeInMillis;
	}

	/**
	 * Used by the listeners to reach the layout after onCreateView has returned.
	 */
	public View getRootView()
	{
		return rootView;
	}

	public void setRootView(View rootView)
	{
		this.rootView = rootView;
	}
	
	
	/**
	 * Builds the usage tab: it hides the summary table and the spinner row, clears the shared
	 * container and adds a freshly inflated usage layout. Each call inflates a new layout and
	 * looks up new section views, so the fields that point at labels and bars always refer to the
	 * latest build.
	 */
	private void plotUsageLimit(View rootView)
	{
		// hide the table and show plot
  	TableLayout tbl = ((TableLayout) rootView.findViewById(R.id.summary));
  	// The summary table only belongs to the call and SMS chart tabs.
  	tbl.setVisibility(View.GONE);
  	plot = (LinearLayout) rootView.findViewById(R.id.fciCallStatistics);
  	//remove existing children before adding the usage layout
  	plot.removeAllViews();
  	LinearLayout lly = (LinearLayout) rootView.findViewById(R.id.fciTop10Selection);
  	// The top-ten spinner row only belongs to the top-ten tab.
  	lly.setVisibility(View.GONE);
    
    layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // It is inflated without a parent and then added to plot, so the container's layout rules
    // decide its size.
    usageView = layoutInflater.inflate(R.layout.usage_layout, null);
     
    //set callView
    setCallView(usageView);
    //set smsView
    setSMSView(usageView);
    //set Data
    setDataView(usageView);
		
		// It is added only after all three sections are filled, so the container never shows a
		// half-populated page.
		plot.addView(usageView);
	}
	
	/**
	 * Fills the SMS section. The saved period and limit are loaded into the fields, the outgoing
	 * SMS count for that period is computed, and the bar, labels and color are set. The start-date
	 * key alone decides whether anything was saved.
	 */
	private void setSMSView(View usageView)
	{
		//initialize the textView for sms
    simName = (TextView) usageView.findViewById(R.id.tvSim1Message);
    simName.setText("SIM 1 (" + operator + ")");
    
    // The image button's tag carries this bar, so onClick and showSetLimitAlertDialog can tell the
    // three sections apart by the bar's id.
    smsProgress = (ProgressBar) usageView.findViewById(R.id.pbMessageLimit);
    setSMSLimit = (ImageButton) usageView.findViewById(R.id.ibSetMessageLimit);
    setSMSLimit.setTag(new ProgressHolder(smsProgress));
    setSMSLimit.setOnClickListener(this);
    smsStartDate = (TextView) usageView.findViewById(R.id.tvStartDateMessage);
    smsLimit = (TextView) usageView.findViewById(R.id.tvMessageCount);
    
    // Keys that are missing inside the branch read as 0. So a saved start with no saved end loads
    // an end time of 0, which the dialog treats as not chosen.
    if(sharedPreferences.contains("smsStartDate"))
    {
    	Long sdate = sharedPreferences.getLong("smsStartDate", 0);
    	smsStartTime = sdate;
  		presetSmsStartDate = FciMobile.getDateInFormat(sdate,"dd MMMM");
  		
  		Long endate = sharedPreferences.getLong("smsEndDate", 0);
  		smsEndTime = endate;
  		presetSmsEndDate = FciMobile.getDateInFormat(endate,"dd MMMM");
  		
  		Long smsLim = sharedPreferences.getLong("smsLimit", 0);
  		presetSmsLimit = smsLim;
  		
  		// Counts outgoing messages between the stored bounds. The end bound is the last
  		// millisecond of the chosen day when it came from the end picker.
  		smsSent = FciMobile.getOutgoingSMSCount(getActivity(),sdate,endate);
    	
  		String dateC = FciMobile.getDateInFormat(sdate,"dd MMMM");
  		// The stored limit came from Integer.parseInt, so it fits in an int.
  		int limit = smsLim.intValue();
  		
  		smsProgress.setMax(limit);
      smsProgress.setProgress(smsSent);
      smsStartDate.setText("From "+dateC);
      smsLimit.setText("limit " + smsLim + " sms (sent "+smsSent+")");
      
      // For example, a limit of 100 with 40 sent gives 40%, which falls in the middle band.
      setProgressBarColor(limit,smsSent,smsProgress);
      
    }
    else
    {
    	// With no saved SMS period the bar is styled as 0 of 1000. That is 0%, the lowest band.
    	setProgressBarColor(1000,0,smsProgress);	
    }
	}
	
	/**
	 * Fills the call section like setSMSView, but the usage is outgoing call duration as a float.
	 * With no saved start date the bar and labels stay as inflated.
	 */
	private void setCallView(View usageView)
	{
		simName = (TextView) usageView.findViewById(R.id.tvSim1Call);
    simName.setText("SIM 1 (" + operator + ")");
    
    callProgress = (ProgressBar) usageView.findViewById(R.id.pbCallLimit);
    setCallLimit = (ImageButton) usageView.findViewById(R.id.ibSetCallLimit);
    setCallLimit.setTag(new ProgressHolder(callProgress));
    setCallLimit.setOnClickListener(this);
    callStartDate = (TextView) usageView.findViewById(R.id.tvStartDateCall);
    callLimit = (TextView) usageView.findViewById(R.id.tvCallCount);
    
    // The presence of the saved start date is the only test. End and limit default to 0 when
    // missing.
    if(sharedPreferences.contains("callStartDate"))
    {
    	Long sdate = sharedPreferences.getLong("callStartDate", 0);
    	callStartTime = sdate;
  		presetStartDate = FciMobile.getDateInFormat(sdate,"dd MMMM");
  		
  		Long endate = sharedPreferences.getLong("callEndDate", 0);
  		callEndTime = endate;
  		presetEndDate = FciMobile.getDateInFormat(endate,"dd MMMM");
  		
  		Long callLim = sharedPreferences.getLong("callLimit", 0);
  		presetCallLimit = callLim;
  		
  		// It is called with the fields just loaded, so the computed duration matches the saved
  		// period.
  		callMade = FciMobile.getOutgoingCallDuration(getActivity(),callStartTime,callEndTime);
  		
  		String dateC = FciMobile.getDateInFormat(sdate,"dd MMMM");
  		int limit = callLim.intValue();
  		
  		// The bar holds whole units, so the duration is rounded: 12.5 shows as 13, while the label
  		// keeps two decimals, giving "12.50".
  		callProgress.setMax(limit);
      callProgress.setProgress(Math.round(callMade));
      callStartDate.setText("From "+dateC);
      callLimit.setText("limit " + callLim + " mins(spent "+String.format("%.02f", callMade)+" mins )");
      
      // For example, a limit of 60 with 45 rounded minutes gives 75%, which falls in the top band.
      setProgressBarColor(limit,Math.round(callMade),callProgress);
      
    }
	}
	
	/**
	 * Fills the data section. Usage is not measured over a period. It is the growth of the total
	 * counter since the baseline saved under "dataUsedTill", which setPreferences updates when the
	 * data start date changes.
	 */
	private void setDataView(View usageView)
	{
		simName = (TextView) usageView.findViewById(R.id.tvSim1Data);
    simName.setText("SIM 1 (" + operator + ")");
    
    dataProgress = (ProgressBar) usageView.findViewById(R.id.pbDataLimit);
    setDataLimit = (ImageButton) usageView.findViewById(R.id.ibSetDataLimit);
    setDataLimit.setTag(new ProgressHolder(dataProgress));
    setDataLimit.setOnClickListener(this);
    dataStartDate = (TextView) usageView.findViewById(R.id.tvStartDateData);
    dataLimit = (TextView) usageView.findViewById(R.id.tvDataCount);
    
    // With no saved data start the section keeps its inflated state.
    if(sharedPreferences.contains("dataStartDate"))
    {
    	Long sdate = sharedPreferences.getLong("dataStartDate", 0);
    	dataStartTime = sdate;
  		presetDataStartDate = FciMobile.getDateInFormat(sdate,"dd MMMM");
  		
  		Long endate = sharedPreferences.getLong("dataEndDate", 0);
  		dataEndTime = endate;
  		presetDataEndDate = FciMobile.getDateInFormat(endate,"dd MMMM");
  		
  		Long dataLim = sharedPreferences.getLong("dataLimit", 0);
  		presetDataLimit = dataLim;
  		
  		// data used since the limit was set, in whole megabytes
  		dataUsed = (FciMobile.getTotalDataUsed() - sharedPreferences.getLong("dataUsedTill", 0))/1000000;
  		
  		// The label and bar use the stored start date even though usage is counted from the
  		// baseline.
  		String dateC = FciMobile.getDateInFormat(sdate,"dd MMMM");
  		int limit = dataLim.intValue();
  		
  		// Because dataUsed was truncated before it became a float, Math.round has nothing to
  		// round. A counter difference of 2,750,000 gives 2.
  		dataProgress.setMax(limit);
      dataProgress.setProgress(Math.round(dataUsed));
      dataStartDate.setText("From "+dateC);
      // dataUsed is a float, so the label prints it with a decimal point, for example "used 2.0
      // mb".
      dataLimit.setText("limit " + dataLim + " mb(used "+dataUsed+" mb )");
      
      setProgressBarColor(limit,Math.round(dataUsed),dataProgress);
      
    }
	}

	/**
	 * Shows the call chart tab. It builds a chart view from the call summary, puts it in the
	 * shared container and fills the summary table with the chart's incoming and outgoing totals.
	 * The chart must be given its data and plotted before its totals are read.
	 */
	private void PlotGraphCall(View rootView)
  {
  	plot = (LinearLayout) rootView.findViewById(R.id.fciCallStatistics);
  	
  	// The summary is fetched again on every tab click. Nothing is cached between clicks.
  	List<CallSummaryData> callData = FciMobile.getCallSummary(getActivity());
  	ActivityStatCall view = new ActivityStatCall(rootView.getContext());

  	view.setData(callData);
  	view.plotChart();
  	// The old content is cleared just before the chart is added, so it is swapped in one step.
  	plot.removeAllViews();
    plot.addView(view);
    
    // The format groups thousands and drops fractions, so 12345.6 shows as "12,346".
    DecimalFormat fmt = new DecimalFormat("#,##0");
    
    TextView tvw = (TextView)rootView.findViewById(R.id.totalincoming);
    tvw.setText(fmt.format(view.getTotalIncoming()));
    
    TextView tvw1 = (TextView)rootView.findViewById(R.id.totaloutgoing);
    tvw1.setText(fmt.format(view.getTotalOutgoing()));
    
    TextView tvw2 = (TextView)rootView.findViewById(R.id.totalincomingLabel);
    tvw2.setText("Incoming Call");
        
    TextView tvw3 = (TextView)rootView.findViewById(R.id.totaloutgoingLabel);
    tvw3.setText("Outgoing Call");
    
    // The table is shown again after the usage or top-ten tabs hid it.
    TableLayout tbl = ((TableLayout) rootView.findViewById(R.id.summary));
    tbl.setVisibility(View.VISIBLE);
    
    // The spinner row is hidden because the call chart has no selection.
    LinearLayout lly = (LinearLayout) rootView.findViewById(R.id.fciTop10Selection);
  	lly.setVisibility(View.GONE);
  }

  /**
   * Same flow as PlotGraphCall for SMS: an SMS summary feeds the chart, and the table labels
   * switch to SMS. The table views are shared, so whichever chart tab ran last owns their text.
   */
  private void PlotGraphSms(View rootView)
  {
  	plot = (LinearLayout) rootView.findViewById(R.id.fciCallStatistics);
  	
  	List<SmsSummaryData> callData = FciMobile.getSmsSummary(getActivity());
  	ActivityStatSms view = new ActivityStatSms(rootView.getContext());

  	view.setData(callData);
  	view.plotChart();
  	plot.removeAllViews();
    plot.addView(view);
    
    DecimalFormat fmt = new DecimalFormat("#,##0");
    
    TextView tvw = (TextView)rootView.findViewById(R.id.totalincoming);
    tvw.setText(fmt.format(view.getTotalIncoming()));

    
    TextView tvw1 = (TextView)rootView.findViewById(R.id.totaloutgoing);
    tvw1.setText(fmt.format(view.getTotalOutgoing()));
    
    TextView tvw2 = (TextView)rootView.findViewById(R.id.totalincomingLabel);
    tvw2.setText("Incoming SMS");
        
    TextView tvw3 = (TextView)rootView.findViewById(R.id.totaloutgoingLabel);
    tvw3.setText("Outgoing SMS");

     
    TableLayout tbl = ((TableLayout) rootView.findViewById(R.id.summary));
    tbl.setVisibility(View.VISIBLE);
    
    LinearLayout lly = (LinearLayout) rootView.findViewById(R.id.fciTop10Selection);
  	lly.setVisibility(View.GONE);
  }
  
  /**
   * callType is the call-log type of the spinner entry: incoming, outgoing or missed. Any other
   * value leaves the list empty.
   */
  private void PlotGraphTop10(View rootView,int callType)
  {
  	// The container is cleared first, so the previous tab's content goes away even if fetching the
  	// list fails.
  	plot = (LinearLayout) rootView.findViewById(R.id.fciCallStatistics);
  	//remove existing children before adding the list
  	plot.removeAllViews();
  	
    // The summary table is hidden and the spinner row shown, so the user can switch between
    // incoming, outgoing and missed calls.
    TableLayout tbl = ((TableLayout) rootView.findViewById(R.id.summary));
    tbl.setVisibility(View.GONE);
    
    LinearLayout lly = (LinearLayout) rootView.findViewById(R.id.fciTop10Selection);
  	lly.setVisibility(View.VISIBLE);

    
  	// The empty list is the result for a type outside the three branches. The adapter then shows
  	// no rows.
  	List<Top10CallData> callList = new ArrayList<Top10CallData>();
  	if(callType==CallLog.Calls.INCOMING_TYPE)
  	{
			callList = FciMobile.getTop10CallData(getActivity(),CallLog.Calls.INCOMING_TYPE);
		}
		else if(callType==CallLog.Calls.OUTGOING_TYPE)
  	{
			callList = FciMobile.getTop10CallData(getActivity(),CallLog.Calls.OUTGOING_TYPE);
		}
		else if(callType==CallLog.Calls.MISSED_TYPE)
  	{
			callList = FciMobile.getTop10CallData(getActivity(),CallLog.Calls.MISSED_TYPE);
		}
		
		// A new ListView is built on every call. The adapter gets the list fetched for the chosen
		// type.
		ListView top10List = new ListView(getActivity());
		top10List.setDivider(new ColorDrawable(android.R.color.transparent));
		top10List.setDividerHeight(0);
		top10List.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		
		Top10CallListAdapter tpAdapter = new Top10CallListAdapter(getActivity(), callList);
		top10List.setAdapter(tpAdapter);
	  	// The container is cleared again just before adding, so only this list is in it.
	  	plot.removeAllViews();
    plot.addView(top10List);
    
    // The final layout params fill the container both ways, then a new layout pass is requested.
    ViewGroup.LayoutParams params = top10List.getLayoutParams();
    params.height=ViewGroup.LayoutParams.MATCH_PARENT;
    params.width=ViewGroup.LayoutParams.MATCH_PARENT;
		top10List.setLayoutParams( params );
		top10List.requestLayout();
		// The container is made visible in case it was hidden.
		plot.setVisibility(View.VISIBLE);
  }
  
  /**
   * Spinner positions 0..2 map to the incoming, outgoing and missed call types. The order of
   * spin_list below must keep that mapping.
   */
  private void addListenerOnSpinner(View rootView)
  {
  	// Each selection rebuilds the top-ten list for the chosen type, always from getRootView.
  	// Positions outside 0 to 2 do nothing.
  	AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener()
   {     
     @Override   
     public void onItemSelected(AdapterView<?> parent, View selectedView,int pos, long id)
     {
     	if(pos==0)
     	{
     		PlotGraphTop10(getRootView(),CallLog.Calls.INCOMING_TYPE);
     	}
     	else if(pos==1)
     	{
     		PlotGraphTop10(getRootView(),CallLog.Calls.OUTGOING_TYPE);
     	}
     	else if(pos==2)
     	{
     		PlotGraphTop10(getRootView(),CallLog.Calls.MISSED_TYPE);
     	}
     }

     @Override
     public void onNothingSelected(AdapterView<?> parent) { }
    };
  	//Spinner
    ArrayList<String> spin_list = new ArrayList<String>();
     // The order of these labels is the position mapping the listener relies on.
     spin_list.add("Incoming Call");
     spin_list.add("Outgoing Call");
     spin_list.add("Missed Call");
    Spinner spinner = (Spinner) rootView.findViewById(R.id.top10spinner);
    ArrayAdapter<String> spin_adap = new ArrayAdapter<String>(getActivity(),R.layout.spinner_item,spin_list);
    spinner.setAdapter(spin_adap);
    // The listener is attached after the adapter is set.
    spinner.setOnItemSelectedListener(listener);
  }
  
  private void addListenerOnButton(View rootView)
  {
  	// One listener serves all four tab buttons. Each case paints its own button blue and the other
  	// three gray, then draws that tab. Exactly one button is blue after any click, and onResume
  	// depends on that.
  	View.OnClickListener butListener = new View.OnClickListener()
		{ 
			@Override
			public void onClick(View v) 
			{
			
				// Clicks with any other id do nothing.
				switch(v.getId())
				{
					case R.id.butCall:
					{
						// The buttons are found through the activity here. By click time the
						// fragment's view is attached, so this finds the same buttons.
						Button button = (Button) getActivity().findViewById(R.id.butCall);
						button.setTextColor(Color.rgb(0, 0, 255));
						Button button1 = (Button) getActivity().findViewById(R.id.butSms);
						button1.setTextColor(getResources().getColor(android.R.color.darker_gray));
						Button button2 = (Button) getActivity().findViewById(R.id.butUsage);
						button2.setTextColor(getResources().getColor(android.R.color.darker_gray));
						Button button3 = (Button) getActivity().findViewById(R.id.butTop);
						button3.setTextColor(getResources().getColor(android.R.color.darker_gray));
						PlotGraphCall(getRootView());
						break;
					}
					
					case R.id.butSms:
					{
						Button button = (Button) getActivity().findViewById(R.id.butCall);
						button.setTextColor(getResources().getColor(android.R.color.darker_gray));
						Button button1 = (Button) getActivity().findViewById(R.id.butSms);
						button1.setTextColor(Color.rgb(0, 0, 255));
						Button button2 = (Button) getActivity().findViewById(R.id.butUsage);
						button2.setTextColor(getResources().getColor(android.R.color.darker_gray));
						Button button3 = (Button) getActivity().findViewById(R.id.butTop);
						button3.setTextColor(getResources().getColor(android.R.color.darker_gray));
						PlotGraphSms(getRootView());
						break;
					}
					case R.id.butTop:
					{
						Button button = (Button) getActivity().findViewById(R.id.butCall);
						button.setTextColor(getResources().getColor(android.R.color.darker_gray));
						Button button1 = (Button) getActivity().findViewById(R.id.butSms);
						button1.setTextColor(getResources().getColor(android.R.color.darker_gray));
						Button button2 = (Button) getActivity().findViewById(R.id.butUsage);
						button2.setTextColor(getResources().getColor(android.R.color.darker_gray));
						Button button3 = (Button) getActivity().findViewById(R.id.butTop);
						button3.setTextColor(Color.rgb(0, 0, 255));
						// The Top tab always opens on incoming calls, whatever the spinner currently
						// shows.
						PlotGraphTop10(getRootView(),CallLog.Calls.INCOMING_TYPE);
						break;
					}
					case R.id.butUsage:
					{
						Button button = (Button) getActivity().findViewById(R.id.butCall);
						button.setTextColor(getResources().getColor(android.R.color.darker_gray));
						Button button1 = (Button) getActivity().findViewById(R.id.butSms);
						button1.setTextColor(getResources().getColor(android.R.color.darker_gray));
						Button button2 = (Button) getActivity().findViewById(R.id.butUsage);
						button2.setTextColor(Color.rgb(0, 0, 255));
						Button button3 = (Button) getActivity().findViewById(R.id.butTop);
						button3.setTextColor(getResources().getColor(android.R.color.darker_gray));
						plotUsageLimit(getRootView());
						break;
					}
				}
			}
		};
		
		// Every tab button must be registered here. A button left out would never switch tabs or
		// update the colors.
		Button button = (Button) rootView.findViewById(R.id.butCall);
		button.setOnClickListener(butListener);
		Button button1 = (Button) rootView.findViewById(R.id.butSms);
		button1.setOnClickListener(butListener);
		Button button2 = (Button) rootView.findViewById(R.id.butTop);
		button2.setOnClickListener(butListener);
		Button button3 = (Button) rootView.findViewById(R.id.butUsage);
		button3.setOnClickListener(butListener);
	}
  
  /**
   * The usage view is rebuilt on every resume while it is shown, so limits edited elsewhere and new
   * counts show up.
   */
  @Override
  public void onResume() 
  {
    // The base call comes first, as the fragment lifecycle requires.
    super.onResume();
    
  	// only while the usage tab is the one picked (blue), so another tab keeps its content
  	if (((Button) rootView.findViewById(R.id.butUsage)).getCurrentTextColor() == Color.rgb(0, 0, 255))
  		plotUsageLimit(rootView);
  }

	/**
	 * Handles two kinds of views. The dialog date fields open a picker whose listener matches the
	 * tagged section, and the three set-limit buttons open the limit dialog for their bar. Tags
	 * must be ProgressHolder values, which showSetLimitAlertDialog and the view builders set.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// The picker opens on today's date, not on the stored start, and its listener writes
			// the result into the shared fields.
			case R.id.etStartDay:
			{
				// The bar's id is what picks the section. A bar with another id opens no picker.
				ProgressHolder ph = (ProgressHolder) v.getTag();
				if(ph.getProgressBar().getId() == R.id.pbCallLimit)
				{
					Calendar myCalendar = Calendar.getInstance();
					DatePickerDialog dialog = new DatePickerDialog(getActivity(), startDateListener,  
					myCalendar.get(Calendar.YEAR), 
					myCalendar.get(Calendar.MONTH), 
					myCalendar.get(Calendar.DAY_OF_MONTH));
			
					dialog.show();		
				}
				else if(ph.getProgressBar().getId() == R.id.pbMessageLimit)
				{
					Calendar myCalendar = Calendar.getInstance();
					DatePickerDialog dialog = new DatePickerDialog(getActivity(), smsStartDateListener,  
					myCalendar.get(Calendar.YEAR), 
					myCalendar.get(Calendar.MONTH), 
					myCalendar.get(Calendar.DAY_OF_MONTH));
			
					dialog.show();		
				}
				else if(ph.getProgressBar().getId() == R.id.pbDataLimit)
				{
					Calendar myCalendar = Calendar.getInstance();
					DatePickerDialog dialog = new DatePickerDialog(getActivity(), dataStartDateListener,  
					myCalendar.get(Calendar.YEAR), 
					myCalendar.get(Calendar.MONTH), 
					myCalendar.get(Calendar.DAY_OF_MONTH));
			
					dialog.show();		
				}
				break;
			}
			// This is the end-date field, with the same rules as the start field. It opens on
			// today's date.
			case R.id.etEndDay:
			{
				ProgressHolder ph = (ProgressHolder) v.getTag();
				if(ph.getProgressBar().getId() == R.id.pbCallLimit)
				{
					Calendar myCalendar2 = Calendar.getInstance();
					DatePickerDialog dialog = new DatePickerDialog(getActivity(), endDateListener,  
					myCalendar2.get(Calendar.YEAR), 
					myCalendar2.get(Calendar.MONTH), 
					myCalendar2.get(Calendar.DAY_OF_MONTH));
			
					dialog.show();		
				}
				else if(ph.getProgressBar().getId() == R.id.pbMessageLimit)
				{
					Calendar myCalendar2 = Calendar.getInstance();
					DatePickerDialog dialog = new DatePickerDialog(getActivity(), smsEndDateListener,  
					myCalendar2.get(Calendar.YEAR), 
					myCalendar2.get(Calendar.MONTH), 
					myCalendar2.get(Calendar.DAY_OF_MONTH));
			
					dialog.show();		
				}
				else if(ph.getProgressBar().getId() == R.id.pbDataLimit)
				{
					Calendar myCalendar2 = Calendar.getInstance();
					DatePickerDialog dialog = new DatePickerDialog(getActivity(), dataEndDateListener,  
					myCalendar2.get(Calendar.YEAR), 
					myCalendar2.get(Calendar.MONTH), 
					myCalendar2.get(Calendar.DAY_OF_MONTH));
			
					dialog.show();		
				}
				break;
			}
			// All three limit buttons lead to the same dialog. Only the bar stored in their tag
			// differs.
			case R.id.ibSetCallLimit:
			{
				ProgressHolder ph = (ProgressHolder) v.getTag();
				showSetLimitAlertDialog(getActivity(), ph.getProgressBar());
				break;
			}
			case R.id.ibSetMessageLimit:
			{
				ProgressHolder ph = (ProgressHolder) v.getTag();
				showSetLimitAlertDialog(getActivity(), ph.getProgressBar());
				break;
			}
			case R.id.ibSetDataLimit:
			{
				ProgressHolder ph = (ProgressHolder) v.getTag();
				showSetLimitAlertDialog(getActivity(), ph.getProgressBar());
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Builds the limit dialog for the section the bar belongs to. It fills the start field from
	 * the section's chosen start or today, the end field only when an end is set, and the limit
	 * only when it is above zero. It rebinds the shared limitText, startDate and endDate to this
	 * dialog's views, so a later date pick or OK acts on this dialog.
	 */
	private void showSetLimitAlertDialog(Context context, final ProgressBar progressBar)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		// A new view is inflated per dialog, so nothing typed in an earlier dialog carries over.
		View customView = getActivity().getLayoutInflater().inflate(R.layout.dialog_custom_layout_call_limit, null);
		limitText = (EditText) customView.findViewById(R.id.etCallLimit);
		startDate = (EditText) customView.findViewById(R.id.etStartDay);
		// The date fields carry the same bar as the button, so onClick and onFocusChange pick the
		// right listener.
		startDate.setTag(new ProgressHolder(progressBar));
		endDate = (EditText) customView.findViewById(R.id.etEndDay);
		endDate.setTag(new ProgressHolder(progressBar));
		
		// Only the title, hints and preset values differ between the three branches. The OK path
		// is shared.
		if(progressBar.getId() == R.id.pbCallLimit)
		{
			alert.setTitle("Set Call Limit ..");
			startDate.clearFocus();
			limitText.setHint("total call duration ..");
			startDate.setVisibility(View.VISIBLE);
			endDate.setVisibility(View.VISIBLE);
			endDate.setHint("end date");
			
			// The start field shows today when no start has been chosen, which matches what
			// setPreferences stores in that case.
			String curDate = "";
	    if(callStartTime>0)
	    {
	    	curDate = FciMobile.getDateInFormat(callStartTime,"dd MMMM");
	    }
	    else
	    {
	  		curDate = FciMobile.getDateInFormat(Calendar.getInstance().getTimeInMillis(),"dd MMMM");
	    }
  	 	startDate.setText(curDate);
  	 	
  	 	// With no end chosen the field stays empty and shows its hint.
  	 	if(callEndTime>0)
	    {
	    	String endTime = FciMobile.getDateInFormat(callEndTime,"dd MMMM");
	    	endDate.setText(endTime);
	    }
  	 	
	    // A limit of zero is treated as unset, so the field shows its hint.
	    if(presetCallLimit>0)
	    {
	    		limitText.setText(""+presetCallLimit);
	    }
		}
		else if(progressBar.getId() == R.id.pbMessageLimit)
		{
			alert.setTitle("Set Message Limit ..");
			
			startDate.clearFocus();
			limitText.setHint("number of messages ..");
			startDate.setVisibility(View.VISIBLE);
			endDate.setVisibility(View.VISIBLE);
			endDate.setHint("end date");
			
			String curDate = "";
			if(smsStartTime>0)
	    {
	    	curDate = FciMobile.getDateInFormat(smsStartTime,"dd MMMM");
	    }
	    else
	    {
	    	curDate = FciMobile.getDateInFormat(Calendar.getInstance().getTimeInMillis(),"dd MMMM");
	    }
  	 	startDate.setText(curDate);
  	 	
  	 	if(smsEndTime>0)
	    {
	    	String endTime = FciMobile.getDateInFormat(smsEndTime,"dd MMMM");
	    	endDate.setText(endTime);
	    }
  	 	
  	 	if(presetSmsLimit>0)
	    {
	    		limitText.setText(""+presetSmsLimit);
	    }
		}
		else if(progressBar.getId() == R.id.pbDataLimit)
		{
			// Data dialog: it fills the same fields from dataStartTime, dataEndTime and
			// presetDataLimit.
			alert.setTitle("Set Data Limit ..");
			
			limitText.setHint("data limit in mb ..");
			startDate.setVisibility(View.VISIBLE);
			endDate.setVisibility(View.VISIBLE);
			endDate.setHint("end date");
			
			String curDate = "";
  	 	if(dataStartTime>0)
	    {
	    	curDate = FciMobile.getDateInFormat(dataStartTime,"dd MMMM");
	    }
	    else
	    {
	  		curDate = FciMobile.getDateInFormat(Calendar.getInstance().getTimeInMillis(),"dd MMMM");
	    }
  	 	startDate.setText(curDate);
  	 	
	    if(dataEndTime>0)
	    {
	    	String endDateTime = FciMobile.getDateInFormat(dataEndTime,"dd MMMM");
	    	endDate.setText(endDateTime);
	    }
	    
	    if(presetDataLimit>0)
	    {
	    		limitText.setText(""+presetDataLimit);
	    }
  	 		
		}
  
  	// Both click and focus open a picker. A tap that only moves focus into the field still opens
  	// one, and a later tap on the already focused field opens one through onClick.
  	startDate.setOnClickListener(this);
  	endDate.setOnClickListener(this);
  	startDate.setOnFocusChangeListener(this);
  	endDate.setOnFocusChangeListener(this);
		
  	// The title, view and buttons must all be set on the builder before show.
  	alert.setView(customView);

  	// OK parses the limit and saves the section. The bar is captured so the right section is
  	// updated.
  	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
  	{
  		public void onClick(DialogInterface dialog, int whichButton)
  		{
  			processInput(progressBar);
  		}
  	});

  	// Cancel saves nothing. Dates already picked stay in the period fields, though, and a later OK
  	// in any dialog for that section saves them.
  	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
  	{
  		public void onClick(DialogInterface dialog, int whichButton)
  		{
  			// Canceled.
  		}
  	});
    
  	// The builder creates and shows the dialog. Its result comes back only through the button
  	// callbacks.
  	alert.show();
	}
	
	/**
	 * Parses the limit typed in the latest dialog and saves it for the section of the given bar.
	 */
	private void processInput(ProgressBar progresBar)
	{
		try
		{
			// Text that is not a plain integer, for example "12a" or "1.5", throws. The catch
			// prints it and nothing is saved or changed.
			int lim = Integer.parseInt(limitText.getText().toString());
			setPreferences(lim,progresBar);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies and stores a new limit for one section. It sets the bar maximum, updates the section
	 * label and start label, recolors the bar with the usage already computed, then writes start,
	 * end and limit to preferences. The start is always written, as now when none was chosen; the
	 * end is written only when chosen, so an older saved end remains.
	 */
	private void setPreferences(int limit,ProgressBar progressBar)
	{
		// Taken once, so the start label and the stored start agree when no start was chosen.
		Calendar c = Calendar.getInstance();
		
		// The bar maximum is set at once; setProgressBarColor sets it again when its posted task
		// runs.
		progressBar.setMax(limit);
		if(progressBar.getId() == R.id.pbCallLimit)
		{
			// callMade is not recomputed here. The label shows the figure from the last usage-page
			// build for the old period.
			callLimit.setText("limit " + limit + " mins (spent "+String.format("%.02f", callMade)+" mins)");
			
			String dateC;
			// The start label follows the same rule as the stored start below.
			if(callStartTime>0)
		  {
		  	dateC = FciMobile.getDateInFormat(callStartTime,"dd MMMM");
		  } 
		  else
			{
		  	dateC = FciMobile.getDateInFormat(c.getTimeInMillis(),"dd MMMM");
			}
	  	
	  	callStartDate.setText("From "+dateC);
  		setProgressBarColor(limit,Math.round(callMade),progressBar);
	  		
  		// The editor's changes apply only on commit, which writes them synchronously.
  		SharedPreferences.Editor editor = sharedPreferences.edit();
  		
  		// When a start was chosen it is kept; otherwise now is stored, so the next usage build
  		// finds the key and loads this section.
  		if(callStartTime>0)
  		{
  			editor.putLong("callStartDate", callStartTime);
  		}
  		else
  		{
  			editor.putLong("callStartDate", c.getTimeInMillis());
  		}
  		
  		// An unchosen end leaves any earlier saved end in place.
  		if(callEndTime>0)
  		{
  			editor.putLong("callEndDate", callEndTime);
  		}
  		
  		// The preset is updated too, so reopening the dialog shows the new limit without
  		// reloading.
  		editor.putLong("callLimit", limit);
  		presetCallLimit = limit;
  		Log.w("DAYSLIMIT", " limit "+limit);
  		// Writing synchronously means the next usage build reads the new values.
  		editor.commit();
  	}
  	else if(progressBar.getId() == R.id.pbMessageLimit)
  	{
  		// SMS branch: same steps, using smsSent from the last build. smsSent is an int, so
  		// Math.round on it returns the same count.
  		smsLimit.setText("limit " + limit + " SMS (sent "+smsSent+")");
  		String dateC;
		  if(smsStartTime>0)
		  {
		  	dateC = FciMobile.getDateInFormat(smsStartTime,"dd MMMM");
		  } 
		  else
			{
		  	dateC = FciMobile.getDateInFormat(c.getTimeInMillis(),"dd MMMM");
			}
	  	
	  	smsStartDate.setText("From "+dateC);
	  	setProgressBarColor(limit,Math.round(smsSent),progressBar);
	  		
	  	SharedPreferences.Editor editor = sharedPreferences.edit();
  		
  		if(smsStartTime>0)
  		{
  			editor.putLong("smsStartDate", smsStartTime);
  		}
  		else
  		{
  			editor.putLong("smsStartDate", c.getTimeInMillis());
  		}
  		
  		if(smsEndTime>0)
  		{
  			editor.putLong("smsEndDate", smsEndTime);
  		}
  		
  		editor.putLong("smsLimit", limit);
  		presetSmsLimit = limit;
  		Log.w(TAG, " SMS limit "+limit);
  		editor.commit();
  	}
  	else if(progressBar.getId() == R.id.pbDataLimit)
  	{
  		// The counter is read before any writes, so it can become the new baseline if the start
  		// date changed.
  		long usedTillToday = FciMobile.getTotalDataUsed();
  		
  		// dataUsed still measures from the old baseline. If the baseline changes below, the new
  		// figure appears only at the next usage build.
  		dataLimit.setText("limit " + limit + " mb (used "+dataUsed+" mb)");
		  String dateC;
		  if(dataStartTime>0)
		  {
		  	dateC = FciMobile.getDateInFormat(dataStartTime,"dd MMMM");
		  } 
		  else
			{
		  	dateC = FciMobile.getDateInFormat(c.getTimeInMillis(),"dd MMMM");
			}
	  	
	  	dataStartDate.setText("From "+dateC);
	  	setProgressBarColor(limit,Math.round(dataUsed),progressBar);
	  		
  		SharedPreferences.Editor editor = sharedPreferences.edit();
  		
  		if(dataStartTime>0)
  		{
  			editor.putLong("dataStartDate", dataStartTime);
  		}
  		else
  		{
  			editor.putLong("dataStartDate", c.getTimeInMillis());
  		}
  		
  		if(dataEndTime>0)
  		{
  			editor.putLong("dataEndDate", dataEndTime);
  		}
  		
  		editor.putLong("dataLimit", limit);
  		// The data limit is stored the same way as the other two limits.
  		presetDataLimit = limit;
  		
  		// a new start date resets the data usage baseline
  		if(!dateC.equals(presetDataStartDate))
      {
  			// The comparison is on the formatted start strings, not on the times. On the first
  			// save presetDataStartDate is null, so equals returns false and a baseline is always
  			// written.
  			editor.putLong("dataUsedTill", usedTillToday);
  		}
  		// The preset string is updated so the next save compares against this start.
  		presetDataStartDate = dateC;
  		
  		Log.w(TAG, "data limit " + limit);
  		editor.commit();
  	}
	}

  /**
   * Picks the bar's drawable by how much of the limit is used: at most 33% uses one drawable,
   * above 33% up to 66% a second, and above 66% a third. The change is posted through a Handler
   * rather than applied at once, so it runs after the current callback. A limit of zero is shown
   * as full: 100 of 100, or 100%.
   */
  private void setProgressBarColor(final int limitRec, final float valueRec, final ProgressBar progressBar)
  {
  	// The Handler is bound to the calling thread's looper. Every caller here runs on the UI
  	// thread, so the task runs there too.
  	Handler h = new Handler();
  	h.post(new Runnable() 
		{
			public void run() 
			{
				int limit = limitRec;
				float value = valueRec;
				float percentage;
				// Without this, value/limit would divide a float by zero and give infinity or NaN.
				// Instead the limit becomes 100 and the value 100, which lands in the top band.
				if(limit == 0)
				{
					limit = 100;
					percentage = value = 100;
				}
				else
					percentage = (value/limit) * 100;
				
				// This cast requires the bar's current drawable to be a layer list.
				LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
				Log.w("PERCENTAGE", "percentage "+percentage);
				// For example, a limit of 60 with value 25 gives 41.67%, the middle band; value 20
				// gives 33.33%, also the middle band, because only values at or below 33 take the
				// first.
				if(percentage<=33)
				{
					Drawable drawable = getResources().getDrawable(R.drawable.rounded_progressbar_message);
					ClipDrawable cd = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
					progressDrawable.setDrawableByLayerId(android.R.id.progress, cd);
					// After the drawable is replaced, max and progress are set again from the
					// adjusted numbers, so a zero limit shows as 100 of 100.
					progressBar.setProgressDrawable(drawable);
					progressBar.setMax(limit);
					progressBar.setProgress(Math.round(value));
				}
				else if(percentage>33 && percentage<=66)
				{
					Drawable drawable = getResources().getDrawable(R.drawable.rounded_progressbar_call);
					ClipDrawable cd = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
					progressDrawable.setDrawableByLayerId(android.R.id.progress, cd);
					progressBar.setProgressDrawable(drawable);
					progressBar.setMax(limit);
					progressBar.setProgress(Math.round(value));
				}
				else if(percentage>66)
				{
					Drawable drawable = getResources().getDrawable(R.drawable.rounded_progressbar_data);
					ClipDrawable cd = new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
					progressDrawable.setDrawableByLayerId(android.R.id.progress, cd);
					progressBar.setProgressDrawable(drawable);
					progressBar.setMax(limit);
					progressBar.setProgress(Math.round(value));
				}
			}
		});
  }

	/**
	 * Opens the date picker for the section and field whenever a dialog date field gains focus,
	 * using the same listener as onClick for that pair. Losing focus does nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Both date fields get a ProgressHolder tag in showSetLimitAlertDialog before this
		// listener is attached.
		ProgressHolder holder = (ProgressHolder) v.getTag();
		// The first test is the section, taken from the bar's id. The second test, inside, is
		// which date field it is.
		if(holder.getProgressBar().getId() == R.id.pbCallLimit)
		{
			switch(v.getId())
			{
				case R.id.etStartDay:

					// Only gaining focus opens the picker, so moving focus away does not open a
					// second one.
					if(hasFocus)
					{
						Calendar myCalendar = Calendar.getInstance();
						DatePickerDialog dialog = new DatePickerDialog(getActivity(), startDateListener,  
						myCalendar.get(Calendar.YEAR), 
						myCalendar.get(Calendar.MONTH), 
						myCalendar.get(Calendar.DAY_OF_MONTH));
		
						dialog.show();
					}
					break;
				case R.id.etEndDay:

					if(hasFocus)
					{
						Calendar myCalendar = Calendar.getInstance();
						DatePickerDialog dialog = new DatePickerDialog(getActivity(), endDateListener,  
						myCalendar.get(Calendar.YEAR), 
						myCalendar.get(Calendar.MONTH), 
						myCalendar.get(Calendar.DAY_OF_MONTH));
		
						dialog.show();
					}
					break;
				default:
					break;
			}
		}
		else if(holder.getProgressBar().getId() == R.id.pbMessageLimit)
		{
			switch(v.getId())
			{
				case R.id.etStartDay:

					if(hasFocus)
					{
						Calendar myCalendar = Calendar.getInstance();
						DatePickerDialog dialog = new DatePickerDialog(getActivity(), smsStartDateListener,  
						myCalendar.get(Calendar.YEAR), 
						myCalendar.get(Calendar.MONTH), 
						myCalendar.get(Calendar.DAY_OF_MONTH));
		
						dialog.show();
					}
					break;
				case R.id.etEndDay:

					if(hasFocus)
					{
						Calendar myCalendar = Calendar.getInstance();
						DatePickerDialog dialog = new DatePickerDialog(getActivity(), smsEndDateListener,  
						myCalendar.get(Calendar.YEAR), 
						myCalendar.get(Calendar.MONTH), 
						myCalendar.get(Calendar.DAY_OF_MONTH));
		
						dialog.show();
					}
					break;
				default:
					break;
			}
		}
		else if(holder.getProgressBar().getId() == R.id.pbDataLimit)
		{
			switch(v.getId())
			{
				case R.id.etStartDay:

					if(hasFocus)
					{
						Calendar myCalendar = Calendar.getInstance();
						DatePickerDialog dialog = new DatePickerDialog(getActivity(), dataStartDateListener,  
						myCalendar.get(Calendar.YEAR), 
						myCalendar.get(Calendar.MONTH), 
						myCalendar.get(Calendar.DAY_OF_MONTH));
		
						dialog.show();
					}
					break;
				case R.id.etEndDay:

					if(hasFocus)
					{
						Calendar myCalendar = Calendar.getInstance();
						DatePickerDialog dialog = new DatePickerDialog(getActivity(), dataEndDateListener,  
						myCalendar.get(Calendar.YEAR), 
						myCalendar.get(Calendar.MONTH), 
						myCalendar.get(Calendar.DAY_OF_MONTH));
		
						dialog.show();
					}
					break;
				default:
					break;
			}
		}
	}
}
