// Stands in for com.davisor.core.InvalidParameterException (the Davisor document converter, not
// served by any registry): a conversion asked with settings it cannot take.
package com.davisor.core;

public class InvalidParameterException extends IllegalArgumentException {

    public InvalidParameterException(String message) {
        super(message);
    }
}
