package util;

/**
 * Small value helpers.
 */
public final class Utils {
    private Utils() {
    }

    /** 0 for a missing number. */
    public static Long nullSafe(Long value) {
        return value != null ? value : 0L;
    }
}
