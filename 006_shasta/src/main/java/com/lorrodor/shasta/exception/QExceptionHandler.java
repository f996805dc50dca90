package com.lorrodor.shasta.exception;

/**
 * Exception handler that passes every throwable to the ExceptionReporter.
 */
public class QExceptionHandler {

	public void handle(Throwable t) {
		ExceptionReporter.getInstance().report(t);
	}

}
