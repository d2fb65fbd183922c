/*
 * Builds DELETE requests with no body; the base class assembles the URL, query string and headers,
 * and this subclass only creates the request object.
 */
package com.zenvelor.test.http.method;

import org.apache.http.client.methods.HttpDelete;

public class DeleteMethodBuilder extends MethodBuilder<DeleteMethodBuilder, HttpDelete>  {
    public DeleteMethodBuilder(String relativeUrl) {
        super(relativeUrl);
    }

    public static DeleteMethodBuilder delete(String relativeUrl) {
        return new DeleteMethodBuilder(relativeUrl);
    }

    @Override
    HttpDelete build(String path) {
        return new HttpDelete(path);
    }
}
