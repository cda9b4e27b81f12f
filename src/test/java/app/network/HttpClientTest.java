/*
 * Runs HttpClient's static get, post and postAsync against a LocalHttpServer created for each test
 * and stopped after it. The expected bodies follow the server's routes: /fast answers with its own
 * path, /echo with the method and the request body, and /fail with a failing status.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import urlloader.LocalHttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private LocalHttpServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalHttpServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getReturnsBody() {
        assertEquals("/fast", HttpClient.get(server.url("/fast")));
    }

    @Test
    public void postSendsBodyAndReturnsReply() {
        assertEquals("POST {\"a\":1}", HttpClient.post(server.url("/echo"), "{\"a\":1}"));
    }

    @Test
    public void postToFailingStatusReturnsNull() {
        // A failing status makes post return null rather than throw, and one recorded hit shows
        // the request was sent once, not retried.
        assertNull(HttpClient.post(server.url("/fail"), "{}"));
        assertEquals(1, server.hits("/fail"));
    }

    @Test
    public void postAsyncPostsAndCallsBack() throws Exception {
        // The latch is released on failure as well as success, so a failed call ends the wait at
        // once and fails on the body check instead of timing out.
        final CountDownLatch done = new CountDownLatch(1);
        final String[] body = new String[1];
        HttpClient.postAsync(server.url("/echo"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body[0] = response.body().string();
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // postAsync is given no body here, so the echo is POST followed by nothing.
        assertEquals("POST ", body[0]);
    }
}
