package com.cashfree.pg.network;

/**
 * Content-Type of a request body.
 */
public enum ContentType {
  /**
   * The only body type. Its value is sent as the Content-Type header.
   */
  APPLICATION_JSON("application/json");

  public final String value;

  ContentType(String value) {
    this.value = value;
  }
}
