/*
 * Builds GET requests: the base class assembles the URL, query string and headers, and this
 * subclass only supplies an HttpGet for the finished URL.
 */
package com.zenvelor.test.http.method;

import org.apache.http.client.methods.HttpGet;

public class GetMethodBuilder extends MethodBuilder<GetMethodBuilder, HttpGet>  {
    public GetMethodBuilder(String relativeUrl) {
        super(relativeUrl);
    }

    public static GetMethodBuilder get(String url) {
        return new GetMethodBuilder(url);
    }

    @Override public HttpGet build(String path) {
        return new HttpGet(path);
    }
}
