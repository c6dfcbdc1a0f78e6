/*
 * Carries one request for PayUNetworkHandler, which reads every field when it builds the call. It
 * hands type back unchanged to the listener, so a shared listener can tell replies apart.
 */
package com.payu.otpassist.network;

import java.util.HashMap;

/** One backend call: address, body, method, content type, timeout in seconds, headers, cookies. */
public class PayUNetworkData {
    private String url;
    private String request;
    /**
     * Only the exact text "GET" sends no body; any other value becomes the HTTP method, with
     * request as the body.
     */
    private String requestType = "POST";
    /**
     * Parsed by MediaType.get when the call is built, so an invalid value throws there.
     */
    private String contentType = "application/x-www-form-urlencoded";
    /**
     * Seconds for the whole call; OkHttp reads 0 as no limit.
     */
    private int timeOut = 30;
    private HashMap<String, String> headers;
    private String type;
    /**
     * Sent as one Cookie header after the headers map is applied, so it replaces any Cookie entry
     * there.
     */
    private String cookiesList;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    /** The reply's type, handed back to the listener as its first argument. */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCookiesList() {
        return cookiesList;
    }

    public void setCookiesList(String cookiesList) {
        this.cookiesList = cookiesList;
    }
}
