/*
 * Sends one kept crash report as a UTF-8 JSON POST on the executor it is given.
 */
package com.cashfree.pg.cf_analytics.network;

import com.cashfree.pg.network.ContentType;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.network.RetryPolicy;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

/**
 * POST of one kept crash report to the analytics endpoint.
 */
public final class CrashReportRequest extends NetworkRequest {
    public final JSONObject report;

    public CrashReportRequest(JSONObject report, ExecutorService executor) {
        super("crash report", ContentType.APPLICATION_JSON, new RetryPolicy(2, true), executor, POST);
        this.report = report;
    }

    @Override
    protected byte[] body() {
        // The body is the report's own JSON text, the same string CfAnalytics.flush compares when
        // it decides which kept reports were answered.
        return report.toString().getBytes(StandardCharsets.UTF_8);
    }
}
