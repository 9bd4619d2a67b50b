package com.talberel.sara2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import org.afree.chart.AFreeChart;

/**
 * A view that draws one chart over its whole area and redraws when a new chart is set.
 */
public class FreeChartView extends View {

	private AFreeChart chart;

	public FreeChartView(Context context) {
		super(context);
	}

	/**
	 * May be called from a worker thread, so the redraw is posted.
	 */
	public void setChart(AFreeChart chart) {
		this.chart = chart;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (chart != null) {
			chart.draw(canvas, new RectF(0, 0, getWidth(), getHeight()));
		}
	}
}
