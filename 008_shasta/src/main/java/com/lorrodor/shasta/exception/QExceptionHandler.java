/*
 * Passes any throwable to the shared ExceptionReporter's report method.
 */
package com.lorrodor.shasta.exception;

public class QExceptionHandler {

    public void handle(Throwable t) {
        ExceptionReporter.getInstance().report(t);
    }

}
