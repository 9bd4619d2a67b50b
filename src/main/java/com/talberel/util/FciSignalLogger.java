/*
 * Signal-logging entry point taking a timestamp, cell ID and signal level.
 */
package com.talberel.util;

import java.util.Date;

public class FciSignalLogger {
    public void LogSignal(Date dateTime, String cellID, int signalLevel) {
    }
}
