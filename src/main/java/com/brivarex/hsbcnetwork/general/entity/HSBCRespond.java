package com.brivarex.hsbcnetwork.general.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Raw reply of one request: HTTP status, headers and body text. The nested types describe the
 * errors that the app reports to its screens.
 */
public class HSBCRespond implements Serializable {

    public int statusCode;
    public Map<String, String> headers;
    public String body;

    /**
     * Value of the header that the request's error handler picks out of the reply.
     */
    private String headerValue;
    private String errorMessage;

    public String getHeaderValue() {
        return headerValue;
    }

    public void setHeaderValue(String headerValue) {
        this.headerValue = headerValue;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Errors that end the session or lead to an error page.
     */
    public enum HSBCError {
        LOG_OFF(false),
        MLO(false),
        STO(false),
        TIME_OUT(false),
        SSL_CERT_PINNING(false),
        TP_DOWN(true),
        RATE_LIMIT(true),
        SYSTEM_EXCEPTION(true),
        MAINTENANCE(true);

        private final boolean errorPage;

        HSBCError(boolean errorPage) {
            this.errorPage = errorPage;
        }

        /**
         * Name of the string resource that holds this error's message.
         */
        public String getErrorKey() {
            return "error_" + name().toLowerCase();
        }

        public boolean shouldShowErrorPage() {
            return errorPage;
        }

        /**
         * Maps the error code from a reply header to an error; unknown codes end the session.
         */
        public static HSBCError getHSBCError(String code) {
            if (code != null) {
                for (HSBCError error : values()) {
                    if (error.name().equalsIgnoreCase(code.trim())) {
                        return error;
                    }
                }
            }
            return LOG_OFF;
        }
    }

    /**
     * An error to report: its type, the code behind it, the request tag and the repository that
     * asked.
     */
    public static class ErrorResponse2 implements Serializable {
        public HSBCError error;
        public String errorCode;
        public String message;
        public String tag;
        public String detail;
        public String repositoryType;
        public String source;

        public ErrorResponse2() {
        }

        public ErrorResponse2(HSBCError error) {
            this.error = error;
        }
    }
}
