/*
 * Plain holder for a count, a latest date and a message.
 */
package com.talberel.sara2.data;

import java.util.Date;

public class ReturnTotalCall {

    public int count = 0;
    public Date lastDate;
    public String message = "";
}
