/*
 * Stand-in for com.thin.downloadmanager.DefaultRetryPolicy (ThinDownloadManager is not served by
 * any Maven registry): how long a connection may take and how often a failed connection is tried
 * again, the timeout growing after each try.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    private int currentTimeout;
    private final int maxRetries;
    private final float backoffMultiplier;
    private int retryCount;

    public DefaultRetryPolicy() {
        this(5000, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        this.currentTimeout = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    int getCurrentTimeout() {
        return currentTimeout;
    }

    /** Counts one more try; false when the tries are used up. */
    boolean retry() {
        if (retryCount >= maxRetries) {
            return false;
        }
        retryCount++;
        currentTimeout += (int) (currentTimeout * backoffMultiplier);
        return true;
    }
}
