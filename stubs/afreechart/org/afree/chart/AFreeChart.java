/* Stand-in for the AFreeChart library (org.afree.*), which no registry serves: only the members the app calls, drawing the data plainly on an Android Canvas. */
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.chart.plot.Plot;
import org.afree.chart.title.TextTitle;
import org.afree.graphics.PaintType;
import org.afree.graphics.SolidColor;

import java.util.ArrayList;
import java.util.List;

/** A plot under its title and subtitles, on a background. */
public class AFreeChart {
    private final String title;
    private final Plot plot;
    private final List<TextTitle> subtitles = new ArrayList<TextTitle>();
    private PaintType backgroundPaintType = new SolidColor(Color.WHITE);

    /**
     * Adds no legend, whereas the library's two-argument constructor creates one.
     */
    public AFreeChart(String title, Plot plot) {
        this.title = title;
        this.plot = plot;
    }

    public String getTitle() {
        return title;
    }

    public Plot getPlot() {
        return plot;
    }

    public void setBackgroundPaintType(PaintType paintType) {
        this.backgroundPaintType = paintType;
    }

    public void addSubtitle(TextTitle subtitle) {
        subtitles.add(subtitle);
    }

    public void draw(Canvas canvas, RectF area) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaintType.apply(paint, area);
        canvas.drawRect(area, paint);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.BLACK);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(Math.max(12, area.height() / 14));
        float y = area.top;
        if (title != null) {
            y += text.getTextSize() * 1.2f;
            text.setFakeBoldText(true);
            canvas.drawText(title, area.centerX(), y, text);
            text.setFakeBoldText(false);
        }
        text.setTextSize(text.getTextSize() * 0.6f);
        for (TextTitle subtitle : subtitles) {
            y += text.getTextSize() * 1.2f;
            canvas.drawText(subtitle.getText(), area.centerX(), y, text);
        }
        plot.draw(canvas, new RectF(area.left, y + 4, area.right, area.bottom));
    }
}
