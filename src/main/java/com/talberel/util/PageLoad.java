package com.talberel.util;

/**
 * Single-method callback, so callers can pass a lambda.
 */
public interface PageLoad {
    /**
     * Listener used to notify the caller that the page is loaded
     */
    void pageLoaded();
}
