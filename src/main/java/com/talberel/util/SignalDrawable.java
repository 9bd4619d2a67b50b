/*
 * Draws a signal-strength bar graph from a dBm reading fixed at construction. On each draw, the
 * reading is mapped to a level from 1 to 10 plus a label, and vertical bars 3 up to that level are
 * drawn from the canvas bottom. Each bar is taller than the last and colored by its index. Alpha
 * and color filters are ignored.
 */
package com.talberel.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SignalDrawable extends Drawable {

    private int leftPadding = 10;
    private String curSignal = "";
    private int dbmSignal;

    @Override
    public void draw(Canvas canvas) {
        int i;
        Paint paint = new Paint();

        paint.setColor(Color.parseColor("#70ffffff"));
        paint.setStrokeWidth(8);

        int signalLvl;

        // Boundary values overlap, so the earlier branch wins: -65 gives 10, -70 gives 9, -87
        // gives 6, -100 gives 3. Anything below -100 gives 1, which draws no bars because the loop
        // starts at 3.
        if (this.dbmSignal >= -65) {
            signalLvl = 10;
            this.curSignal = "Excellent";
        } else if (this.dbmSignal >= -75 && this.dbmSignal <= -65) {
            signalLvl = 9;
            this.curSignal = "Good";
        } else if (this.dbmSignal >= -79 && this.dbmSignal <= -75) {
            signalLvl = 8;
            this.curSignal = "Good";
        } else if (this.dbmSignal >= -85 && this.dbmSignal <= -80) {
            signalLvl = 7;
            this.curSignal = "Moderate";
        } else if (this.dbmSignal >= -89 && this.dbmSignal <= -85) {
            signalLvl = 6;
            this.curSignal = "Moderate";
        } else if (this.dbmSignal >= -99 && this.dbmSignal <= -90) {
            signalLvl = 5;
            this.curSignal = "Poor";
        } else if (this.dbmSignal >= -100) {
            signalLvl = 3;
            this.curSignal = "Unstable";
        } else {
            signalLvl = 1;
            this.curSignal = "Unstable";
        }

        int intHeight = canvas.getHeight();

        double exp;
        // Bar i sits at x = 10 + 15i and rises (int)3^(0.4i) + 10 pixels. For example, i=3 gives
        // x=55 and height 3+10=13, while i=10 gives x=160 and height 81+10=91.
        for (i = 3; i <= signalLvl; i++) {
            exp = i * 0.4;
            float xPos = leftPadding + (15 * i);
            float yPos = (int) Math.pow(3, exp) + 10;
            // Bars 3–4 are red, bars 5–7 amber and bars 8–10 green.
            if (i <= 4) {
                paint.setColor(Color.parseColor("#E84E40"));
            } else if (i > 4 && i <= 7) {
                paint.setColor(Color.parseColor("#FFCA28"));
            } else if (i > 7) {
                paint.setColor(Color.parseColor("#04DD17"));
            }
            canvas.drawLine(xPos, 0 + intHeight, xPos, intHeight - yPos, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }


    /**
     * The reading can only be set here.
     */
    public SignalDrawable(int dbmSignal) {
        this.dbmSignal = dbmSignal;
    }
}
