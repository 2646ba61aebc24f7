// Stand-in for the OkGo HTTP library: only what this app calls.
package com.lzy.okgo.model;

/** The outcome handed to a callback: the converted body, or the exception that ended the call. */
public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
