/*
 * Holder for a static narrowing helper; the private constructor leaves it with no instances.
 */
package math;

public final class MathUtil {

    private MathUtil() {
    }

    /**
     * Narrows a long to an int, dropping the high bits as a cast does. Level passes the move count
     * after a percentage cut, which always fits.
     */
    public static int toInt(long value) {
        return (int) value;
    }
}
