/*
 * Builds PUT requests that carry a string body only after withBody has been called; otherwise the
 * request has no entity.
 */
package com.zenvelor.test.http.method;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHeader;

public class PutMethodBuilder extends MethodBuilder<PutMethodBuilder, HttpPut> {
    private String body = null;
    private ContentType contentType;

    public static PutMethodBuilder put (String relativeUrl) {
        return new PutMethodBuilder(relativeUrl);
    }

    public PutMethodBuilder(String relativeUrl) {
        super(relativeUrl);
    }

    public PutMethodBuilder withBody(String body, ContentType contentType) {
        this.body = body;
        this.contentType = contentType;
        // The header goes into the shared header list; contentType must not be null, and repeated
        // calls add repeated content-type headers.
        return with(new BasicHeader("content-type", contentType.toString()));
    }

    @Override HttpPut build(String path) {
        HttpPut httpPut = new HttpPut(path);

        if (body != null) {
            httpPut.setEntity(bodyString(body, contentType));
        }

        return httpPut;
    }
}
