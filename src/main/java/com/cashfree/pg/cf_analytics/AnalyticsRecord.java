/*
 * Holds one public, mutable string value with no checks.
 */
package com.cashfree.pg.cf_analytics;

public final class AnalyticsRecord {
    public String value;
}
