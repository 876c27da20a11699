package com.zenrebex.menzhionlineschool.Tools;

import com.zenrebex.menzhionlineschool.HttpUrl.Url;

/**
 * Image addresses: a path the server gives is under the image host, a full address stays as it is.
 */
public class HeaderToP {
    public static boolean judgeHeader(String s) {
        return s.startsWith("http://") || s.startsWith("https://");
    }

    public static String Header(String path) {
        if (path == null || path.isEmpty() || judgeHeader(path)) return path == null ? "" : path;
        return Url.IMG_HOST + (path.startsWith("/") ? "" : "/") + path;
    }
}
