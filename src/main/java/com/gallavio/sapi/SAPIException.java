package com.gallavio.sapi;

import com.gallavio.sapi.models.ErrorWrapper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Utility class to notify SAPI error conditions.
 */
public class SAPIException extends Exception {

    /** Generic error  */
    public static final String UNKNOWN = "UNKNOWN";

    /** HTTP 401 error  */
    public static final String HTTP_401 = "HTTP-401";

    /** I/O error */
    public static final String IO_0000 = "IO_0000";

    private String[] parameters;

    private String code = UNKNOWN;

    /** Initializes a SAPIException instance.
     *
     * @param code the error code - shall not be null
     * @param message a message describing the error - can be null
     * @param throwable underlying exception
     */
    public SAPIException(String code, String message, Throwable throwable) {
        // The message may be null, while the code is meant to be non-null. getParameters returns
        // an empty array rather than null unless it is replaced later.
        super(message, throwable);

        this.code = code;
        this.parameters = new String[0];
    }

    /**
     * Creates SAPIException without underlying exception.
     * @param code error code
     * @param message error description
     * @see #SAPIException(String, String, Throwable)
     */
    public SAPIException(String code, String message) {
        this(code, message, null);
    }

    /**
     * Creates SAPIException without message.
     * @param code error code
     * @param throwable underlying exception
     * @see #SAPIException(String, String, Throwable)
     */
    public SAPIException(String code, Throwable throwable) {
        this(code, null, throwable);
    }

    /**
     * Creates new SAPIException basing on data provided by the Sync Services.
     * @param errorWrapper Sync Services error
     */
    @SuppressWarnings("unchecked")
    public SAPIException(ErrorWrapper errorWrapper) {
        // The message looks like error 'msg' caused by 'cause'. The parameters default to empty
        // and are replaced only when the server sent a list.
        this(errorWrapper.getCode(), composeMessage(errorWrapper));

        List<Map<String, Object>> tokens = errorWrapper.getParameters();
        if (tokens != null) {
            parameters = new String[tokens.size()];
            int counter = 0;
            for (Map<String, Object> paramMap : tokens) {
                // Each entry's "param" value is cast to String. A non-string value throws
                // ClassCastException, and a missing key stores null.
                parameters[counter] = (String) paramMap.get("param");
                counter++;
            }
        }
    }

    /** Sets parameters for this error.
     *
     * @param parameters a non null list of parameters ( can be empty )
     * @return the instance on which this method has been called to permit method invocation chaining
     * @throws IllegalArgumentException when parameters is null
     */
    public SAPIException withParameters(String[] parameters) {
        if (parameters != null) {
            this.parameters = parameters;
        } else {
            throw new IllegalArgumentException("parameters can not be null");
        }

        return this;
    }

    /** Returns the error code associated to this error */
    public String getCode() {
        return code;
    }

    /** Returns error parameters, if any */
    public String[] getParameters() {
        return parameters;
    }

    private static String composeMessage(ErrorWrapper errorWrapper) {
        StringBuilder message = new StringBuilder().append("error ").append("'").append(errorWrapper.getMessage()).append("'");

        String cause = errorWrapper.getCause();
        if (cause != null) {
             message.append(" caused by '").append(cause).append("'");
        }

        return message.toString();
    }

    /**
     * Equality compares only the error code, ignoring message and parameters. hashCode is not
     * overridden to match.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == null ){
            return result;
        }
        if (o instanceof SAPIException){
            SAPIException llo = (SAPIException) o;
            if (Objects.equals(this.getCode(), llo.getCode())) {
                result = true;
            }
        }
        return result;
    }
}
