package ca;

/** A group's subscription as the database keeps it: state, seconds left and expiry (ms). */
public final class SubscriptionInfo {
    public Integer state;
    public Integer remainSec;
    public Long expireDate;
}
