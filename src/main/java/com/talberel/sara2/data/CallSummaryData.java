/*
 * Accumulates call statistics for one date string and weekday number: counts of missed, incoming
 * and outgoing calls, plus summed incoming and outgoing durations. The add methods are the
 * incremental path, raising a count and adding to its matching duration together. The setters
 * overwrite a single field, so calling one after some adds replaces what those adds accumulated.
 */
package com.talberel.sara2.data;

public class CallSummaryData {
    private int callDayOfWeek;
    private String calldate;
    private int misscall_count = 0;
    private int incall_count = 0;
    /**
     * Durations are doubles so fractional amounts passed to addIncomingCall or addOutgoingCall
     * accumulate exactly, while the setters accept only whole long values.
     */
    private double incall_duration = 0;
    private int outcall_count = 0;
    private double outcall_duration = 0;

    public int getCallDayOfWeek() {
        return this.callDayOfWeek;
    }
    public void setCallDayOfWeek(int _day) {
        this.callDayOfWeek = _day;
    }

    public String getCalldate() {
        return this.calldate;
    }
    public void setCalldate(String _calldate) {
        this.calldate = _calldate;
    }

    public int getMissCallCount() {
        return this.misscall_count;
    }
    public void setMissCallCount(int _misscallCount) {
        this.misscall_count = _misscallCount;
    }

    public int getInCallCount() {
        return this.incall_count;
    }
    public void setInCallCount(int _incallCount) {
        this.incall_count = _incallCount;
    }

    public double getInCallDuration() {
        return this.incall_duration;
    }
    /**
     * Widens the long to double. A later addIncomingCall adds on top of this value rather than
     * replacing it.
     */
    public void setInCallDuration(long _duration) {
        this.incall_duration = _duration;
    }

    public int getOutCallCount() {
        return this.outcall_count;
    }
    public void setOutCallCount(int _outcallCount) {
        this.outcall_count = _outcallCount;
    }

    public double getOutCallDuration() {
        return this.outcall_duration;
    }
    public void setOutCallDuration(long _duration) {
        this.outcall_duration = _duration;
    }

    public void addMissCall() {
        this.misscall_count += 1;
    }


    /**
     * Example: calls of 30 and 45 from a zeroed object leave count 2 and duration 75. The unit is
     * whatever the caller passes.
     */
    public void addIncomingCall(double callDuration) {
        this.incall_count += 1;
        this.incall_duration += callDuration;
    }

    public void addOutgoingCall(double callDuration) {
        this.outcall_count += 1;
        this.outcall_duration += callDuration;
    }

}
