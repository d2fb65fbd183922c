/*
 * Drives HttpClient with GET, DELETE, POST and PUT builders against a mock server on the loopback
 * address. The server's recorded requests show how the query, headers, form fields and bodies were
 * encoded, and the client shows what it returned and kept. Each test queues one MockResponse per
 * request before sending, and takeRequest returns requests in the order they arrived.
 */
package com.zenvelor.test.http;

import static com.zenvelor.test.http.method.DeleteMethodBuilder.delete;
import static com.zenvelor.test.http.method.GetMethodBuilder.get;
import static com.zenvelor.test.http.method.PostMethodBuilder.post;
import static com.zenvelor.test.http.method.PutMethodBuilder.put;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.hamcrest.CustomTypeSafeMatcher;
import org.hamcrest.Matcher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Every request job, sent through HttpClient to a MockWebServer on 127.0.0.1.
 */
public class HttpClientTest {
    /**
     * ISO-8859-1 encodes é and ñ as one byte each (0xe9, 0xf1), unlike the two bytes UTF-8 would
     * give, so the byte checks show that the body followed this charset.
     */
    private static final ContentType LATIN_1 = ContentType.create("text/plain", "ISO-8859-1");
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own server and
     * response queue.
     */
    private final MockWebServer server = new MockWebServer();
    private HttpClient client;

    @Before
    public void start() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The trailing slash tests joining: "/api/" plus "/users" must give "/api/users", with no
        // doubled slash.
        client = new HttpClient(server.url("/api/").toString());
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void getSendsEscapedQueryParametersAndHeadersInOrder() throws Exception {
        server.enqueue(new MockResponse());
        // Covers a space in a value, a name containing "=", a value containing "&" that must be
        // escaped to survive, and an int that must become "1"; the two X-Tag headers check that
        // repeated names are both sent.
        client.receives(get("/search").with("q", "a b").with("x=1", "x&y").with("n", 1)
                .with(new BasicHeader("X-Tag", "one")).with(new BasicHeader("X-Tag", "two")));
        RecordedRequest request = server.takeRequest();
        HttpUrl url = request.getRequestUrl();
        assertEquals("GET", request.getMethod());
        // Reading names by index checks that the parameters kept the order they were added in.
        assertEquals(Arrays.asList("q", "x=1", "n"), Arrays.asList(url.queryParameterName(0),
                url.queryParameterName(1), url.queryParameterName(2)));
        assertEquals(Arrays.asList("a b", "x&y", "1"), Arrays.asList(url.queryParameterValue(0),
                url.queryParameterValue(1), url.queryParameterValue(2)));
        assertEquals(Arrays.asList("one", "two"), request.getHeaders().values("X-Tag"));
    }

    @Test
    public void deleteSendsQueryParameterAndHeader() throws Exception {
        server.enqueue(new MockResponse());
        client.receives(delete("/users/7").with("force", true)
                .with(new BasicHeader("X-Why", "old")));
        RecordedRequest request = server.takeRequest();
        assertEquals("DELETE", request.getMethod());
        // The boolean true is expected in the query as the text "true".
        assertEquals("/api/users/7?force=true", request.getPath());
        assertEquals("old", request.getHeader("X-Why"));
    }

    @Test
    public void postSendsRawBodyInItsContentTypesCharset() throws Exception {
        server.enqueue(new MockResponse());
        client.receives(post("/notes").withBody("café", LATIN_1));
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertArrayEquals(new byte[] {'c', 'a', 'f', (byte) 0xe9},
                request.getBody().readByteArray());
        assertEquals(LATIN_1.toString(), request.getHeader("Content-Type"));
    }

    @Test
    public void postSendsFormFieldsUnlessARawBodyIsSet() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // Expected encoding: "a b" becomes "a+b", "&" becomes "%26", and é is sent as its UTF-8
        // bytes "%C3%A9", with UTF-8 named in the Content-Type.
        client.receives(post("/login").withForm("a b", "x&y").withForm("pass", "é"));
        // withBody is expected to win even though form fields were set before it, so only "raw" is
        // sent.
        client.receives(post("/login").withForm("user", "ann").withBody("raw", LATIN_1));
        RecordedRequest form = server.takeRequest();
        assertEquals("a+b=x%26y&pass=%C3%A9", form.getBody().readUtf8());
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8",
                form.getHeader("Content-Type"));
        RecordedRequest raw = server.takeRequest();
        assertEquals("raw", raw.getBody().readUtf8());
        assertEquals(LATIN_1.toString(), raw.getHeader("Content-Type"));
    }

    @Test
    public void putSendsBodyInItsContentTypesCharsetAndNoneWithoutIt() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        client.receives(put("/notes/1").withBody("ñ", LATIN_1));
        // A PUT with no body is expected to send zero bytes and no Content-Type header.
        client.receives(put("/notes/2"));
        RecordedRequest withBody = server.takeRequest();
        assertEquals("PUT", withBody.getMethod());
        assertArrayEquals(new byte[] {(byte) 0xf1}, withBody.getBody().readByteArray());
        assertEquals(LATIN_1.toString(), withBody.getHeader("Content-Type"));
        RecordedRequest without = server.takeRequest();
        assertEquals(0, without.getBodySize());
        assertNull(without.getHeader("Content-Type"));
    }

    @Test
    public void receivesSendsToBaseUrlAndReturnsTheResponse() throws Exception {
        // Status 201 and a non-empty body differ from the defaults of 200 and an empty body, so
        // the assertions can only pass on the response this request got.
        server.enqueue(new MockResponse().setResponseCode(201).setBody("made"));
        HttpResponse response = client.receives(get("/users"));
        assertEquals("/api/users", server.takeRequest().getPath());
        assertEquals(201, response.getStatusLine().getStatusCode());
        assertEquals("made", EntityUtils.toString(response.getEntity()));
    }

    /**
     * The timeout fails the test instead of letting it hang if reading a stored response blocks.
     */
    @Test(timeout = 10000)
    public void sendsIsNullFirstThenTheLatestStillReadableResponse() throws Exception {
        assertNull(client.sends());
        for (int i = 1; i <= 3; i++) {
            server.enqueue(new MockResponse().setBody("reply " + i));
            client.receives(get("/items/" + i));
        }
        // Only the third reply is expected, and its body must still be readable after receives has
        // returned.
        assertEquals("reply 3", EntityUtils.toString(client.sends().getEntity()));
    }

    @Test(timeout = 10000)
    public void sentMatchesAnyRecordedResponse() throws Exception {
        // With codes 404, 200 and 200, sent is true if any recorded response matches, so the 404
        // counts even though it was not last, while 500 was never returned.
        for (int code : new int[] {404, 200, 200}) {
            server.enqueue(new MockResponse().setResponseCode(code).setBody("body"));
            client.receives(get("/items"));
        }
        assertTrue(client.sent(status(404)));
        assertFalse(client.sent(status(500)));
    }

    /**
     * Builds a Hamcrest matcher on the status code alone, whose description names the code.
     */
    private static Matcher<HttpResponse> status(final int code) {
        return new CustomTypeSafeMatcher<HttpResponse>("status " + code) {
            @Override
            protected boolean matchesSafely(HttpResponse response) {
                return response.getStatusLine().getStatusCode() == code;
            }
        };
    }
}
