package com.symerel.messages.app.view;

/** What a subscription prompt's button does, when the prompt names it. */
public interface SubscriptionButtonAction {
}
