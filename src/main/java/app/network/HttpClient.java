/*
 * Static helpers that send OkHttp requests, each building a new client. get and post block the
 * calling thread and return the body as a string, or null when anything fails. getAsync and
 * postAsync enqueue the call and leave the response to the caller's Callback. get returns the body
 * for any status code, while post treats a non-2xx status as a failure. postAsync always sends an
 * empty form body.
 */
package app.network;

import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.Request;

import strings.StringDecoder;

import java.io.IOException;

public class HttpClient {

    public static String get(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        String result = null;

        try {
            Response response = client.newCall(request).execute();
            Throwable primaryError = null;

            // a failure while closing is attached to the read failure instead of replacing it
            try {
                // The body string is read before the response is closed in the finally block,
                // because a closed body can no longer be read.
                result = response.body().string();
            } catch (Throwable t) {
                primaryError = t;
                throw t;
            } finally {
                if (response != null) {
                    if (primaryError != null) {
                        try {
                            response.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        response.close();
                    }
                }

            }
        } catch (Exception e) {
            // Network and read failures are logged here, and result stays null.
            e.printStackTrace();
        }

        return result;
    }

    public static void getAsync(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // The callback runs on an OkHttp worker thread, not the caller's thread.
        client.newCall(request).enqueue(callback);
    }

    public static String post(String url, String postBody) {
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse(StringDecoder.decode(new byte[]{}, ""));
        // postBody is sent as given, with no encoding or validation.
        RequestBody body = RequestBody.create(JSON, postBody);
        Request request = new Request.Builder().url(url).post(body).build();
        String result = null;

        // try-with-resources closes the response on both the success path and the failure path.
        try (Response response = client.newCall(request).execute()) {
            // isSuccessful covers status codes 200 to 299. Any other status is turned into an
            // IOException, so the method returns null.
            if (!response.isSuccessful()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);
            }

            result = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void postAsync(String url, Callback callback) {
        StringDecoder.decode(new byte[]{}, "");
        OkHttpClient client = new OkHttpClient();
        MediaType.parse(StringDecoder.decode(new byte[]{}, ""));
        // The form has no fields, so only the URL carries data to the server.
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder().url(url).post(body).build();

        try {
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
