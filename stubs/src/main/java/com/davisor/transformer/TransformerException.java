// Stands in for com.davisor.transformer.TransformerException (the Davisor document converter, not
// served by any registry): a document that could not be converted.
package com.davisor.transformer;

public class TransformerException extends Exception {

    public TransformerException(String message) {
        super(message);
    }

    public TransformerException(String message, Throwable cause) {
        super(message, cause);
    }
}
