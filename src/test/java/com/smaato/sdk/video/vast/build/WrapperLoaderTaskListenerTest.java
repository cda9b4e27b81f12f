/*
 * Checks how the wrapper loader's task listener settles a load. On success the parse result goes
 * to the consumer unchanged. On failure the listener logs under the VAST tag, has the loader's
 * error mapper build an exception from the network error and the message, and hands the consumer a
 * result named Wrapper that holds that exception.
 */
package com.smaato.sdk.video.vast.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.network.NetworkClient;
import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.model.Wrapper;
import com.smaato.sdk.video.vast.parser.ParseResult;

@RunWith(RobolectricTestRunner.class)
public class WrapperLoaderTaskListenerTest {

    private final List<Object> accepted = new ArrayList<>();
    private final List<String> mapped = new ArrayList<>();
    /**
     * The mapper records each error and message pair and returns an exception carrying the
     * message, so the test can see both what went in and what came out.
     */
    private final WrapperLoader loader = new WrapperLoader((error, message) -> {
        mapped.add(error + "|" + message);
        return new IllegalStateException(message);
    });
    private final WrapperLoaderTaskListener listener = new WrapperLoaderTaskListener(loader,
            (NonNullConsumer<Object>) accepted::add, new Wrapper("http://127.0.0.1/vast.xml"), new Logger());

    @Test
    public void successHandsTheParseResultToTheConsumer() {
        // An error result is used as the success payload to show that it is passed on as it is,
        // without being inspected.
        ParseResult parsed = ParseResult.error("Inline", new Exception("x"));

        listener.onSuccess(null, parsed);

        assertEquals(1, accepted.size());
        assertSame(parsed, accepted.get(0));
        // Success never calls the error mapper.
        assertEquals(0, mapped.size());
    }

    @Test
    public void failureIsLoggedAndHandedOnAsTheMappedError() {
        listener.onFailure(null, new NetworkClient.Error("timeout"));

        String message = "Failed to load Vast url: http://127.0.0.1/vast.xml due to error: timeout";
        // The message names the wrapper's URL and the network error's text.
        assertEquals(message, ShadowLog.getLogsForTag("VAST").get(0).msg);
        assertEquals(List.of("timeout|" + message), mapped);
        ParseResult result = (ParseResult) accepted.get(0);
        assertEquals("Wrapper", result.name);
        // The result's error is the exception the mapper returned, identified by its message.
        assertEquals(message, result.error.getMessage());
    }
}
