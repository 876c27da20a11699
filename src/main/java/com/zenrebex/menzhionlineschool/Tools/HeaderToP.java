package com.zenrebex.menzhionlineschool.Tools;

import com.zenrebex.menzhionlineschool.HttpUrl.Url;

/**
 * Image addresses from the server are either whole URLs or paths on the image host.
 */
public class HeaderToP {
    /** True when the value is already a whole URL. */
    public static boolean judgeHeader(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The whole URL of an image: as given, or on the image host. */
    public static String Header(String url) {
        return judgeHeader(url) ? url : Url.IMG_HOST + url;
    }
}
