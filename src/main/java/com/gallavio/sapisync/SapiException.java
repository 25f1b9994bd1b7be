/*
 * Checked exception carrying a server or local error code, its message and an optional cause text;
 * the nested subclasses preset the code and message for local failures.
 */
package com.gallavio.sapisync;

/**
 * A SAPI call that failed: the server error code (e.g. "LAB-1017") and its message. The nested
 * classes are the failures that do not come from a server error object.
 */
public class SapiException extends Exception {

    /** Codes of the failures that are not server errors; HTTP statuses read "HTTP-<status>". */
    public static final String CODE_UNKNOWN = "UNKNOWN";
    public static final String CODE_NO_CONNECTION = "NO_CONNECTION";
    public static final String CODE_CALL_NOT_SUPPORTED = "NOT_SUPPORTED";
    public static final String CODE_PAYMENT_REQUIRED = "HTTP-402";

    private final String code;
    /**
     * A plain String used only by toString; it is separate from the Throwable cause, so getCause
     * is not affected by it.
     */
    private final String cause;

    public SapiException(String code, String message) {
        this(code, message, null);
    }

    public SapiException(String code, String message, String cause) {
        super(message);
        this.code = code;
        this.cause = cause;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Example: code "LAB-1017", message "x" and no cause give "SapiException code: LAB-1017
        // message: x"; the cause part appears only when cause is non-null.
        return "SapiException code: " + code + " message: " + getMessage()
                + (cause != null ? " cause: " + cause : "");
    }

    public static class Unknown extends SapiException {
        public Unknown() {
            super(CODE_UNKNOWN, "Unknown error");
        }
    }

    public static class NoConnection extends SapiException {
        public NoConnection() {
            super(CODE_NO_CONNECTION, "No connection");
        }
    }

    public static class CallNotSupported extends SapiException {
        public CallNotSupported() {
            super(CODE_CALL_NOT_SUPPORTED, "Call not supported by the server");
        }
    }

    /**
     * Uses the code "HTTP-402", the same form that SapiSyncHandler gives other HTTP statuses, so
     * checks of the code against "HTTP-402" also match it.
     */
    public static class PaymentRequired extends SapiException {
        public PaymentRequired() {
            super(CODE_PAYMENT_REQUIRED, "Payment required");
        }
    }
}
