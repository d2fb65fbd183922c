/*
 * Collects a relative URL, query pairs and headers for one HTTP request and turns them into an
 * Apache request when build() is called. Subclasses supply the concrete request object through
 * build(String) and may attach a body there; the base class then fills in the full URL and the
 * headers. The base URL comes from setBaseUrl, which the client calls before building.
 */
package com.zenvelor.test.http.method;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.escape.Escaper;
import com.google.common.net.UrlEscapers;
import com.zenvelor.builder.Builder;
import com.zenvelor.test.util.Paths;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicNameValuePair;

/**
 * Type is the concrete subclass, so chained with(...) calls keep the subclass type; the cast in
 * self() holds only if each subclass names itself here.
 */
public abstract class MethodBuilder<Type extends MethodBuilder, T extends HttpRequestBase>
        implements Builder<T> {
    private static final String SEPARATOR = "&";
    private static final String ATTRIBUTION = "=";
    private static final Escaper ESCAPER = UrlEscapers.urlFormParameterEscaper();
    private String baseUrl;
    private final String relativeUrl;
    private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    private final List<Header> headers = new ArrayList<Header>();

    public MethodBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public MethodBuilder(String relativeUrl) {
        this.relativeUrl = relativeUrl;
    }

    public Type with(String key, Object value) {
        // String.valueOf turns a null value into "null", and duplicate keys are all kept in the
        // order they were added.
        queryParams.add(new BasicNameValuePair(key, String.valueOf(value)));
        return self();
    }

    public Type with(Header header) {
        headers.add(header);
        return self();
    }

    protected Type self () {
        return (Type) this;
    }
    abstract T build (String path);
    @Override public T build() {
        // Without setBaseUrl, baseUrl is null, and the File-based join then gives just the
        // relative path.
        String url = Paths.path(baseUrl, relativeUrl);
        if (!queryParams.isEmpty()) {
            url += "?";
            // Names and values are form-encoded in UTF-8, e.g. ("q","a b") and ("n","x&y") give
            // "?q=a+b&n=x%26y".
            url += StringUtils.join(Collections2.transform(queryParams, pairToString()), SEPARATOR);
        }

        T request = build(url);
        // Replaces any headers already on the request with the collected ones, in the order they
        // were added.
        request.setHeaders(headers.toArray(new Header[headers.size()]));
        return request;
    }

    private Function<NameValuePair, String> pairToString() {
        return new Function<NameValuePair, String>() {
            @Override
            public String apply(NameValuePair input) {
                return ESCAPER.escape(input.getName()) + ATTRIBUTION
                        + ESCAPER.escape(input.getValue());
            }
        };
    }

    ByteArrayEntity bodyString(String s, ContentType contentType) {
        final Charset charset = contentType != null ? contentType.getCharset() : null;
        byte[] raw;
        try {
            // Encodes with the content type's charset when it has one, and otherwise with the
            // platform default charset.
            raw = charset != null ? s.getBytes(charset.name()) : s.getBytes();
        } catch (final UnsupportedEncodingException e) {
            raw = s.getBytes();
        }
        return new ByteArrayEntity(raw, contentType);
    }
}
