package com.symerel.messages.app.activity;

/** Told when a call's screen times out; the call screen passes none. */
public interface CallTimeoutListener {
}
