/*
 * Serves local HTTP for the URL loader tests and counts requests per path, so tests can see which
 * URLs were tried. Requests are handled on a cached thread pool, so one /slow sleep does not hold
 * up the others. stop closes the server and interrupts that pool. idleUntil pairs with it: while
 * requests run on background threads, the test thread keeps idling the Robolectric main looper so
 * posted results arrive.
 */
package urlloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** A server on 127.0.0.1 for the tests: /fast answers at once, /slow after 3 s, /fail with 500, /echo sends the body back. */
public class LocalHttpServer {

    /**
     * The count is raised before the reply is sent, so a hit is visible while /slow is still
     * sleeping.
     */
    public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public LocalHttpServer() throws Exception {
        // Binding port 0 lets the system pick a free port. url reads back the port that was
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            // By default the body is the path itself, so a test can tell from the body which URL
            // answered.
            byte[] body = path.getBytes(StandardCharsets.UTF_8);
            int status = 200;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream sent = new ByteArrayOutputStream();
                // The request body is read in full before replying, for every path, and only /echo
                // uses it.
                in.transferTo(sent);
                if (path.equals("/echo")) {
                    body = (exchange.getRequestMethod() + " " + sent).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/fail")) {
                    status = 500;
                } else if (path.equals("/slow")) {
                    Thread.sleep(3000);
                }
            } catch (InterruptedException e) {
                // An interrupted /slow handler, as stop's shutdownNow causes, returns without
                // sending any reply.
                return;
            }
            // The length is given up front because the whole body is already known.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        // A path that was never requested gives 0.
        return n == null ? 0 : n.get();
    }

    /** A URL on a port nothing listens on: the connection is refused. */
    public static String deadUrl() throws Exception {
        // Binding port 0 picks a free port. Closing the socket on return leaves nothing listening
        // there.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/dead";
        }
    }

    public void stop() {
        // With a delay of zero, open exchanges are not waited for. shutdownNow then interrupts
        // handlers that are still running, such as /slow.
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Fails the test with "timed out" once 10 s pass without the condition. The sleep
            // comes before each idle, giving background replies time to post.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
