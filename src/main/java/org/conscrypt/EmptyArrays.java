/*
 * Provides shared zero-length arrays of common element types, so code can return an empty result
 * without allocating a new array each time.
 */
package org.conscrypt;

/**
 * Shared empty arrays.
 */
final class EmptyArrays {
    static final boolean[] EMPTY_BOOLEANS = new boolean[0];
    static final byte[] EMPTY_BYTES = new byte[0];
    static final char[] EMPTY_CHARS = new char[0];
    static final double[] EMPTY_DOUBLES = new double[0];
    static final int[] INT = new int[0];
    static final Class<?>[] EMPTY_CLASSES = new Class[0];
    static final Object[] OBJECT = new Object[0];
    static final String[] EMPTY_STRINGS = new String[0];
    static final Throwable[] EMPTY_THROWABLES = new Throwable[0];
    static final StackTraceElement[] EMPTY_STACK_TRACE_ELEMENTS = new StackTraceElement[0];

    /**
     * Private, so the holder class is never instantiated.
     */
    private EmptyArrays() {
    }
}
