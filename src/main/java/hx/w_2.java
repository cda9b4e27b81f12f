/*
 * Final class whose only member is a private constructor, so it cannot be instantiated.
 */
package hx;

public final class w_2 {
    private w_2() {
    }
}
