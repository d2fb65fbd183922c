/*
 * Runs five requests built by the static get, post, put and delete factories through one
 * HttpClient against a local mock server, then queries the responses the client kept after the
 * server is gone. The loop depends on its order: each response is enqueued before its request is
 * sent, and takeRequest then pairs it with what arrived.
 */
package com.zenvelor.example;

import static com.zenvelor.test.http.method.DeleteMethodBuilder.delete;
import static com.zenvelor.test.http.method.GetMethodBuilder.get;
import static com.zenvelor.test.http.method.PostMethodBuilder.post;
import static com.zenvelor.test.http.method.PutMethodBuilder.put;

import com.zenvelor.test.http.HttpClient;
import com.zenvelor.test.http.method.MethodBuilder;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.hamcrest.CustomTypeSafeMatcher;

/**
 * Sends one request of each kind through HttpClient to a MockWebServer on 127.0.0.1 and prints
 * what the server received and what came back.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        MockWebServer server = new MockWebServer();
        // Port 0 lets the system pick a free port, and server.url then reports the real one.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpClient client = new HttpClient(server.url("/api").toString());
        MethodBuilder[] requests = {
                get("/search").with("q", "a b").with(new BasicHeader("Accept", "text/plain")),
                post("/login").withForm("user", "ann").withForm("note", "x&y"),
                post("/notes").withBody("{\"title\":\"café\"}", ContentType.APPLICATION_JSON),
                put("/notes/1").withBody("new text", ContentType.TEXT_PLAIN),
                delete("/notes/1").with("force", true)
        };
        for (int i = 0; i < requests.length; i++) {
            // Bodies run from "reply 0" to "reply 4", one per request.
            server.enqueue(new MockResponse().setBody("reply " + i));
            HttpResponse response = client.receives(requests[i]);
            // takeRequest blocks until the server has recorded a request, so it returns the one
            // just sent.
            RecordedRequest received = server.takeRequest();
            System.out.println(received.getMethod() + " " + received.getPath() + " body="
                    + received.getBody().readUtf8() + " -> " + response.getStatusLine());
        }
        server.shutdown();

        // This runs after shutdown, so the status and body printed come from the latest response
        // the client stored, "reply 4".
        HttpResponse latest = client.sends();
        System.out.println("sends(): " + latest.getStatusLine() + " body="
                + EntityUtils.toString(latest.getEntity()));
        // Prints true, since MockResponse defaults to status 200 and every reply used that
        // default.
        System.out.println("sent(status 200): " + client.sent(
                new CustomTypeSafeMatcher<HttpResponse>("status 200") {
                    @Override
                    protected boolean matchesSafely(HttpResponse response) {
                        return response.getStatusLine().getStatusCode() == 200;
                    }
                }));
    }
}
