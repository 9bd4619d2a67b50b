/*
 * Holds one call-log entry: number, caller name, type, date, duration, a contact image and a
 * repeat counter. Every field is read back exactly as it was set. Only the counter has logic of
 * its own, which is raising it by one through addCallCount.
 */
package com.talberel.sara2.data;

import android.graphics.Bitmap;

public class CallData {

    private String callNew;
    private int callType;
    private String number;
    /**
     * Date and count start at zero, so an entry whose setters are never called reports 0 rather
     * than an unset value.
     */
    private long callDate = 0;
    private long callDuration;
    private int callCount = 0;
    private String callerName;
    private Bitmap cont_image;

    public String getNumber() {
        return this.number;
    }
    public void setNumber(String _number) {
        this.number = _number;
    }

    public String getName() {
        return this.callerName;
    }
    public void setName(String _name) {
        this.callerName = _name;
    }

    public long getDate() {
        return this.callDate;
    }
    public void setDate(long _callDate) {
        callDate = _callDate;
    }

    public int getType() {
        return this.callType;
    }
    public void setType(int _callType) {
        this.callType = _callType;
    }

    public String getCallNew() {
        return callNew;
    }

    public void setCallNew(String _callNew) {
        this.callNew = _callNew;
    }

    public void setDuration(long _duration) {
        this.callDuration = _duration;

    }
    public long getDuration() {
        return this.callDuration;
    }

    /**
     * Increments by reading through getCallCount and writing through setCallCount. From the
     * initial 0, three calls leave the count at 3.
     */
    public void addCallCount() {
        setCallCount(getCallCount() + 1);
    }
    public int getCallCount() {
        return this.callCount;
    }
    public void setCallCount(int _callCount) {
        this.callCount = _callCount;
    }

    public Bitmap getImage() {
        return this.cont_image;
    }
    public void setImage(Bitmap _img) {
        this.cont_image = _img;
    }
}
