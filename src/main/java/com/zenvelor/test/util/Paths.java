package com.zenvelor.test.util;

import java.io.File;

public class Paths {
    // Joins the parts as a file path and normalises separators to forward slashes; a scheme's "//"
    // is kept.
    public static String path (String baseUrl, String relativeUrl) {
        // Doubled separators collapse, e.g. "base/" and "/a" give "base/a".
        return new File(baseUrl, relativeUrl).getPath().replace('\\', '/')
                .replaceFirst("^([a-zA-Z][a-zA-Z0-9+.-]*):/", "$1://");
    }
}
