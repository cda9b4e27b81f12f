/* Stand-in for a part of the Smaato ad SDK (VAST video) that is not in this source: only what WrapperLoaderTaskListener calls. */
package com.smaato.sdk.video.vast.parser;

// the outcome of parsing a VAST document: here, the failed part's name and its error
public final class ParseResult {
    public final String name;
    public final Exception error;

    private ParseResult(String name, Exception error) {
        this.name = name;
        this.error = error;
    }

    public static ParseResult error(String name, Exception error) {
        return new ParseResult(name, error);
    }
}
