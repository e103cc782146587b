package ba;

import com.symerel.messages.remote.Receipt;

/**
 * The time left of a subscription from the server's receipt, as the group list keeps it: one
 * without an end date never expires.
 */
public final class BalloonOpenAnimationListener {
    private BalloonOpenAnimationListener() {
    }

    public static Long expireDate(Receipt.SubscriptionDetail subscription) {
        return subscription.getEndAt() == null ? Long.MAX_VALUE : subscription.getEndAt().getTime();
    }

    public static Integer remainSeconds(Receipt.SubscriptionDetail subscription) {
        long seconds = (expireDate(subscription) - System.currentTimeMillis()) / 1000;
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, seconds));
    }
}
