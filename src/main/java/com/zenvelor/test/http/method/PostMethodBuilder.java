/*
 * Builds POST requests whose entity is either a raw string body or a URL-encoded form. The body
 * wins when both are given, and a request with neither is sent without an entity.
 */
package com.zenvelor.test.http.method;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class PostMethodBuilder extends MethodBuilder<PostMethodBuilder, HttpPost> {
    private String body = null;
    private List<NameValuePair> parameters = new ArrayList<NameValuePair>();
    private ContentType contentType;

    public static PostMethodBuilder post (String relativeUrl) {
        return new PostMethodBuilder(relativeUrl);
    }

    public PostMethodBuilder(String relativeUrl) {
        super(relativeUrl);
    }

    public PostMethodBuilder withBody(String body, ContentType contentType) {
        this.body = body;
        this.contentType = contentType;
        // contentType must not be null; each call adds another content-type header instead of
        // replacing the previous one.
        return with(new BasicHeader("content-type", contentType.toString()));
    }

    public PostMethodBuilder withForm(String name, String value) {
        this.parameters.add(new BasicNameValuePair(name, value));
        return this;
    }

    @Override HttpPost build(String path) {
        HttpPost httpPost = new HttpPost(path);

        if (body != null) {
            httpPost.setEntity(bodyString(body, contentType));
        } else if (!parameters.isEmpty()) {
            ContentType contentType = ContentType.create("application/x-www-form-urlencoded", "UTF-8");
            // Example: the form pairs ("a","1") and ("b","x y") encode to "a=1&b=x+y"; here the
            // content type is carried on the entity, not in the collected headers.
            httpPost.setEntity(bodyString(URLEncodedUtils.format(parameters, "UTF-8"), contentType));
        }

        return httpPost;
    }

}
