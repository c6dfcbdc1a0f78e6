package com.cashfree.pg.cf_analytics;

/**
 * The crash handler CfAnalytics.init installed; null before.
 */
public final class AnalyticsHolder {
    /**
     * Static and unsynchronised; CfAnalytics.init sets it under its class lock.
     */
    public static CrashHandler crashHandler;
}
