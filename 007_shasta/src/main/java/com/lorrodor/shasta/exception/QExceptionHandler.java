package com.lorrodor.shasta.exception;

/**
 * Обработчик исключений для приложения Q.
 *
 */
public final class QExceptionHandler {

    public void handle(final Throwable e) {
        ExceptionReporter.getInstance().reportException(e);
    }

}
