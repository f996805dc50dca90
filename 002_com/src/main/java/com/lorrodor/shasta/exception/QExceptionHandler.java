package com.lorrodor.shasta.exception;

/**
 * Forwards exceptions to the {@link ExceptionReporter}.
 */
public class QExceptionHandler {
    public void handle(Throwable t) {
        ExceptionReporter.getInstance().report(t);
    }
}
