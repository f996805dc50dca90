/*
 * An unchecked exception whose three printStackTrace overloads all print nothing, so no stack
 * trace reaches a stream when it is reported that way; message and cause still pass to
 * RuntimeException.
 */
package com.lorrodor.shasta.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 不带打印或记录的异常
 */
@SuppressWarnings("serial")
public class QuietException extends RuntimeException {

    public QuietException() {
        this(null, null);
    }

    public QuietException(String message) {
        this(message, null);
    }

    public QuietException(Throwable cause) {
        this(null, cause);
    }

    public QuietException(String message, Throwable cause) {
        super(message, cause);
    }

    // 不做任何输出处理
    public void printStackTrace() { }
    public void printStackTrace(PrintStream s) { }
    public void printStackTrace(PrintWriter s) { }

}
