package com.symerel.messages.app;

/**
 * The kinds of push that the app tells apart, by their "type" value; category 2 is a talk's, 3 a
 * blog's and 4 a news'.
 */
public enum PushType {
    UNKNOWN("", 0),
    TALK("talk", 2),
    TALK_SUBSCRIPTION_EXPIRE_SOON("talk_subscription_expire_soon", 2),
    BLOG("blog", 3),
    NEWS("news", 4);

    public final String value;
    public final int category;

    PushType(String value, int category) {
        this.value = value;
        this.category = category;
    }

    public static PushType fromString(String value) {
        for (PushType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
