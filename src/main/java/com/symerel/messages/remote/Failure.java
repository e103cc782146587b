/*
 * Errors from the remote layer, with three kinds. Api carries the server's status code plus an
 * error code, parameter and policy strings. Http carries only a status code and a cause. Fatal
 * carries a message and a cause.
 */
package com.symerel.messages.remote;

public abstract class Failure extends Exception {
    /**
     * A private constructor means only the nested classes can extend Failure, so Api, Http and
     * Fatal are the only possible kinds.
     */
    private Failure(String message, Throwable cause) {
        super(message, cause);
    }

    public static final class Api extends Failure {
        private final int statusCode;
        private final String code;
        private final String parameter;
        private final String policy;

        /**
         * The cause is always null here, because the details arrive as the string fields rather
         * than as a wrapped exception.
         */
        public Api(int statusCode, String code, String message, String parameter, String policy) {
            super(message, null);
            this.statusCode = statusCode;
            this.code = code;
            this.parameter = parameter;
            this.policy = policy;
        }

        public final String getCode() {
            return code;
        }

        public final String getParameter() {
            return parameter;
        }

        public final String getPolicy() {
            return policy;
        }

        public final int getStatusCode() {
            return statusCode;
        }
    }

    public static final class Fatal extends Failure {
        public Fatal(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Unlike Api, this kind keeps a cause and has no error code, parameter or policy.
     */
    public static final class Http extends Failure {
        private final int statusCode;

        public Http(int statusCode, String message, Throwable cause) {
            super(message, cause);
            this.statusCode = statusCode;
        }

        public final int getStatusCode() {
            return statusCode;
        }
    }
}
