/*
 * Runs HTTP requests from method builders against one base URL and keeps every response in call
 * order, so tests can check the latest one or ask whether any of them matches. Each call to
 * receives points the builder at this client's base URL, builds and executes the request, buffers
 * the body and records the response.
 */
package com.zenvelor.test.http;

import com.zenvelor.test.http.method.MethodBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClients;
import org.hamcrest.Matcher;
import org.hamcrest.core.IsCollectionContaining;

public class HttpClient {
    private final org.apache.http.client.HttpClient client = HttpClients.createDefault();
    private final String baseUrl;
    private final List<HttpResponse> responses = new ArrayList<HttpResponse>();

    public HttpClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public HttpResponse receives(MethodBuilder methodBuilder) throws IOException {
        // This changes the builder itself, so a builder used again later still carries this base
        // URL.
        methodBuilder.setBaseUrl(this.baseUrl);
        HttpResponse response = client.execute(methodBuilder.build());
        // Buffering reads the body, which gives the connection back and keeps the body readable.
        if (response.getEntity() != null)
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
        responses.add(response);
        return response;
    }

    public HttpResponse sends() {
        // Before any request has run there is no latest response, so null is returned.
        if (responses.isEmpty())
            return null;
        return responses.get(responses.size() - 1);
    }

    public boolean sent(Matcher<HttpResponse> responseMatcher) {
        return IsCollectionContaining.hasItem(responseMatcher).matches(responses);
    }
}
