package com.cashfree.pg.core.hidden.network.response.models.config.emi;

/**
 * What an EMI list row shows.
 */
public interface IEmiInfo {
}
