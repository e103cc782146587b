package com.symerel.messages.app.common;

import fa.FanclubContentHost;

/** Whether a screen may go on to show a talk's content (the current talk, or a former one): not while it closes. */
public enum ContentPolicy {
    TALK,
    TALK_FORMER;

    public boolean check(FanclubContentHost host) {
        return !host.activity.isFinishing();
    }
}
