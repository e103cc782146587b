/*
 * The server's error vocabulary as two enums: error codes, and the names of the request parameters
 * an error can refer to. Each constant carries its wire string, returned by getValue. These enums
 * have no @SerializedName, so turning a received string into a constant means matching it against
 * getValue.
 */
package com.symerel.messages.remote;

public final class TalkError {
    /**
     * Holds no state; the class only groups the two enums.
     */
    public static final TalkError INSTANCE = new TalkError();

    private TalkError() {
    }

    public enum Code {
        Unauthorized("unauthorized"),
        NotFound("not_found"),
        InvalidRequestFormat("invalid_request_format"),
        InvalidParameter("invalid_parameter"),
        MissingParameter("missing_parameter"),
        PolicyViolation("policy_violation"),
        OverMaxSize("over_max_size"),
        DuplicateDeviceUuid("duplicate_device_uuid"),
        DuplicateSnsAccount("duplicate_sns_account"),
        DuplicateToken("duplicate_token"),
        /**
         * When matching, only the value string counts, so "duplicate_username" maps here even
         * though the constant's name splits "UserName".
         */
        DuplicateUserName("duplicate_username"),
        InvalidImage("invalid_image"),
        SnsAccountValidationFailed("sns_account_validation_failed"),
        SnsAccountNotFound("sns_account_not_found"),
        SubscriptionExpired("subscription_expired"),
        SubscriptionRequired("subscription_required"),
        SubscriptionStarted("subscription_started"),
        InvalidUserNameOrPassword("invalid_username_or_password"),
        NoAvailableLetterTicket("no_available_letter_ticket"),
        AlreadyClaimed("already_claimed"),
        AlreadyCommented("already_commented"),
        /**
         * This and the next constant are distinct codes: "api_major_version" and
         * "api_minor_version".
         */
        ApiMajorVersion("api_major_version"),
        ApiMinorVersion("api_minor_version"),
        InternalError("internal_error"),
        UnderMaintenance("under_maintenance");

        private final String value;

        Code(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }

    /**
     * Names of request parameters, such as "device_uuid" for DeviceUuid.
     */
    public enum Parameter {
        RefreshToken("refresh_token"),
        DeviceUuid("device_uuid"),
        Name("name"),
        Thumbnail("thumbnail"),
        Receipt("receipt"),
        Text("text"),
        Image("image"),
        /**
         * This constant shares its name with the enum TalkError.Code. Outside Parameter, write
         * Parameter.Code to mean this constant.
         */
        Code("code");

        private final String value;

        Parameter(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }
}
