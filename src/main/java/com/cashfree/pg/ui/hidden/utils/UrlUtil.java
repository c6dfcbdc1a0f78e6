package com.cashfree.pg.ui.hidden.utils;

/**
 * Where the backend serves its images, under NetworkRequest.baseUrl.
 */
public final class UrlUtil {

    /** The image of a key (e.g. a bank's nick) at a size folder such as "128/". */
    public static String getUrlFromKey(String key, String size) {
        // The size needs its trailing slash: key "x" with size "128/" gives "/images/128/x.png".
        return "/images/" + size + key + ".png";
    }
}
