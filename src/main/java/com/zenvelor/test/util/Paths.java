package com.zenvelor.test.util;

import java.io.File;

public class Paths {
    // Joins the parts as a file path and normalises separators to forward slashes.
    public static String path (String baseUrl, String relativeUrl) {
        // Doubled separators collapse, e.g. "base/" and "/a" give "base/a".
        return new File(baseUrl, relativeUrl).getPath().replace('\\', '/');
    }
}
