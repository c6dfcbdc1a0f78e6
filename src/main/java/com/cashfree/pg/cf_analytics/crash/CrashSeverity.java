/*
 * Lists the severity levels a crash report can carry; fatal is the only one.
 */
package com.cashfree.pg.cf_analytics.crash;

public enum CrashSeverity {
    fatal
}
