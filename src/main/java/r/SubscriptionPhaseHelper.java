package r;

/**
 * The subscription banner's cases by phase (1 ended, 2 a day or less left, 3 three days or less,
 * more): 0 ended, 1 ends soon, 2 days left, 3 time enough.
 */
public final class SubscriptionPhaseHelper {
    private SubscriptionPhaseHelper() {
    }

    public static int phaseFor(int phase) {
        return Math.min(phase - 1, 3);
    }
}
