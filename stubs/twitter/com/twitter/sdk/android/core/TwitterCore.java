/*
 * Stand-in for Twitter Kit's session holder (see Twitter.java): keeps the active session in memory.
 */
package com.twitter.sdk.android.core;

/**
 * Twitter Kit, unlike this, persists the active session in shared preferences so it survives
 * restarts.
 */
public final class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager sessionManager = new SessionManager();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public static final class SessionManager {
        private TwitterSession activeSession;

        public synchronized void setActiveSession(TwitterSession session) {
            activeSession = session;
        }

        public synchronized void clearActiveSession() {
            activeSession = null;
        }
    }
}
