/*
 * Accumulates SMS totals for one date string: incoming and outgoing counts plus summed long-valued
 * amounts. addIncomingSms and addOutgoingSms raise a count and add to its total together, while
 * the setters overwrite either field on its own.
 */
package com.talberel.sara2.data;

public class SmsSummaryData {
    private String smsDate;
    private int inSms_count = 0;
    private long inSms_duration = 0;
    private int outSms_count = 0;
    private long outSms_duration = 0;

    public String getsmsDate() {
        return this.smsDate;
    }
    public void setsmsDate(String _smsDate) {
        this.smsDate = _smsDate;
    }

    public int getinSmsCount() {
        return this.inSms_count;
    }
    public void setinSmsCount(int _inSmsCount) {
        this.inSms_count = _inSmsCount;
    }

    public long getinSmsDuration() {
        return this.inSms_duration;
    }
    public void setinSmsDuration(long _duration) {
        this.inSms_duration = _duration;
    }

    public int getoutSmsCount() {
        return this.outSms_count;
    }
    public void setoutSmsCount(int _outSmsCount) {
        this.outSms_count = _outSmsCount;
    }

    public long getoutSmsDuration() {
        return this.outSms_duration;
    }
    public void setoutSmsDuration(long _duration) {
        this.outSms_duration = _duration;
    }


    /**
     * Example: adding 3 then 4 from a zeroed object leaves count 2 and total 7. Because the total
     * is a long, fractional amounts cannot be recorded.
     */
    public void addIncomingSms(long smsDuration) {
        this.inSms_count += 1;
        this.inSms_duration += smsDuration;
    }

    public void addOutgoingSms(long smsDuration) {
        this.outSms_count += 1;
        this.outSms_duration += smsDuration;
    }

}
