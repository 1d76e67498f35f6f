package org.alfresco.an2.rest;

import org.alfresco.an2.api.An2ApiException;

/**
 * Response body of a failed call: the error text for the client and the class name of the
 * exception, so that a client can raise the same exception again.
 */
public class ErrorPojo {
    private String error;
    private String exceptionClass;

    public ErrorPojo() {
    }

    /** Carries the exception's client message. */
    public ErrorPojo(An2ApiException e) {
        this(e.getClientMessage(), e);
    }

    public ErrorPojo(String error, Exception e) {
        this.error = error;
        this.exceptionClass = e.getClass().getName();
    }

    @Override
    public String toString() {
        return "ErrorPojo [error=" + error + ", exceptionClass=" + exceptionClass + "]";
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getExceptionClass() {
        return exceptionClass;
    }

    public void setExceptionClass(String exceptionClass) {
        this.exceptionClass = exceptionClass;
    }
}
