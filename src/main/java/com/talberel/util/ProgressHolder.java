/*
 * Holds one ProgressBar reference so it can be passed around, read back, or replaced after
 * construction.
 */
package com.talberel.util;

import android.widget.ProgressBar;

public class ProgressHolder {
    private ProgressBar progressBar;

    public ProgressHolder(ProgressBar pbar) {
        this.progressBar = pbar;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
