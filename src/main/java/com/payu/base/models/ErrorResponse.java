package com.payu.base.models;

/** An error the backend or the API layer reports to a screen. */
public class ErrorResponse {
    private String errorMessage;
    /**
     * Boxed: null when no code was set, so unbox only after a check.
     */
    private Integer errorCode;

    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public Integer getErrorCode() { return errorCode; }
    public void setErrorCode(Integer errorCode) { this.errorCode = errorCode; }
}
