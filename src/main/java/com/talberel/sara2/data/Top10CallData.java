/*
 * Public-field holder pairing a name and number with a duration and a call count.
 */
package com.talberel.sara2.data;

public class Top10CallData {
    public String name;
    public double duration;
    public String msisdn;
    public long call_count;

}
