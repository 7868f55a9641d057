package com.brivarex.hsbcnetwork.general;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * A failed request: either a transport error from Volley or an error payload from the server.
 * Its texts come from the error handler attached with withErrorHandler.
 */
public class APIError {

    public enum ErrorType {
        CONNECTION,
        TIMEOUT,
        SERVER,
        SYSTEM,
        UNKNOWN
    }

    private ErrorType errorType;
    private int statusCode;
    private byte[] data;
    private Map<String, String> headers;
    private VolleyError volleyError;
    private ApiErrorInfo errorInfo;
    private String errorMessage;
    private NetworkModule.ErrorHandler errorHandler;

    public APIError(ErrorType errorType) {
        this.errorType = errorType;
    }

    public APIError(VolleyError error) {
        this.volleyError = error;
        NetworkResponse response = error == null ? null : error.networkResponse;
        if (response != null) {
            statusCode = response.statusCode;
            data = response.data;
            headers = response.headers;
        }
        if (error instanceof TimeoutError) {
            errorType = ErrorType.TIMEOUT;
        } else if (error instanceof NoConnectionError) {
            errorType = ErrorType.CONNECTION;
        } else if (error instanceof ServerError || error instanceof AuthFailureError || response != null) {
            errorType = ErrorType.SERVER;
        } else {
            errorType = ErrorType.UNKNOWN;
        }
    }

    /**
     * An error payload that the server sent with the given status.
     */
    public APIError(int statusCode, ApiErrorInfo errorInfo) {
        this.statusCode = statusCode;
        this.errorInfo = errorInfo;
        this.errorType = ErrorType.SYSTEM;
    }

    public APIError withErrorHandler(NetworkModule.ErrorHandler handler) {
        this.errorHandler = handler;
        return this;
    }

    public APIError setErrorMessage(String message) {
        this.errorMessage = message;
        return this;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public ApiErrorInfo getErrorInfo() {
        return errorInfo;
    }

    /**
     * The server's error code, or the HTTP status as text when there is no payload.
     */
    public String getErrorCode(Context context) {
        if (errorInfo != null && errorInfo.getErrorCode() != null) {
            return errorInfo.getErrorCode();
        }
        return Integer.toString(statusCode);
    }

    public String getErrorMessage(Context context) {
        if (errorMessage != null) {
            return errorMessage;
        }
        String message = errorInfo != null ? errorInfo.getMessage() : null;
        if (errorHandler != null) {
            return errorHandler.getErrorMessage(context, errorType, errorInfo != null ? errorInfo.getErrorCode() : null, message);
        }
        return message;
    }

    public String getErrorTitle(Context context) {
        if (errorHandler != null) {
            return errorHandler.getErrorTitle(context, errorType, errorInfo != null ? errorInfo.getErrorCode() : null,
                    errorInfo != null ? errorInfo.getMessage() : null);
        }
        return null;
    }
}
