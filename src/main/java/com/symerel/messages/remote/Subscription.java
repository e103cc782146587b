package com.symerel.messages.remote;

import java.util.Date;

/**
 * A subscription's period, state and billing type.
 */
public interface Subscription {
    Date getStartAt();

    Date getEndAt();

    SubscriptionState getState();

    BillingType getType();
}
