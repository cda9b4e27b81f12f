package com.smaato.sdk.video.vast.build;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.Task;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.network.NetworkClient;
import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.model.Wrapper;
import com.smaato.sdk.video.vast.parser.ParseResult;

/**
 * Relays the outcome of loading one wrapper's VAST URL to the consumer.
 */
final class WrapperLoaderTaskListener implements Task.Listener {

    private final WrapperLoader loader;
    private final NonNullConsumer consumer;
    private final Wrapper wrapper;
    private final Logger logger;

    /**
     *
     * @param loader an instance of {@link WrapperLoader} providing the error mapper
     * @param consumer consumer for sending data to the outside world
     * @param wrapper an instance of {@link Wrapper}, uses to display log messages
     * @param logger an instance of {@link Logger}, for logging errors
     */
    WrapperLoaderTaskListener(WrapperLoader loader,
                              NonNullConsumer consumer,
                              Wrapper wrapper,
                              Logger logger) {
        this.loader = loader;
        this.consumer = consumer;
        this.wrapper = wrapper;
        this.logger = logger;
    }

    @Override
    public final void onSuccess(@NonNull Task task, @NonNull Object output) {
        // The task's output must be a ParseResult; any other type fails here.
        final ParseResult parseResult = (ParseResult) output;
        consumer.accept(parseResult);
    }

    @Override
    public final void onFailure(@NonNull Task task, @NonNull Object taskNonCriticalError) {
        // The failure object must be a NetworkClient.Error; any other type makes this cast throw
        // ClassCastException.
        final NetworkClient.Error error = (NetworkClient.Error) taskNonCriticalError;
        final String message = String.format("Failed to load Vast url: %s due to error: %s", wrapper.vastAdTagUri, error);
        logger.error(LogDomain.VAST, message);
        // A load failure is still delivered to the consumer, as an error ParseResult labelled
        // "Wrapper", so the consumer hears back on both success and failure.
        consumer.accept(ParseResult.error("Wrapper", loader.errorMapper.map(error, message)));
    }
}
