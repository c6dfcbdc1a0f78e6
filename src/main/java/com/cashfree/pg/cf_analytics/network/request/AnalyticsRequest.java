package com.cashfree.pg.cf_analytics.network.request;

/**
 * A payload handed to a consumer; body is what it carries (for the quick-checkout list, the
 * options shown).
 */
public final class AnalyticsRequest {
    /**
     * Object-typed: the consumer casts it to what it expects.
     */
    public final Object body;

    public AnalyticsRequest(Object body) {
        this.body = body;
    }
}
