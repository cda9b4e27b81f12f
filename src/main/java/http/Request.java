/*
 * Base for HTTP requests, holding only the target URL that subclasses read.
 */
package http;

public class Request {

    protected final String url;

    public Request(String url) {
        this.url = url;
    }
}
