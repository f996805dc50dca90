/*
 * An unchecked exception carrying an optional message and cause, all constructors funnelling into
 * one super call, whose printStackTrace overrides print nothing.
 */
package com.lorrodor.shasta.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/** An unchecked exception whose stack trace is never printed.
 */
public class XmlException extends RuntimeException
{
  public XmlException()
  {
    // Null message and null cause, so getMessage and getCause both return null.
    this(null, null);
  }

  public XmlException(String message)
  {
    this(message, null);
  }

  public XmlException(Throwable cause)
  {
    this(null, cause);
  }

  public XmlException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * Empty bodies discard trace output for every target, including a caller's stream or writer.
   */
  public void printStackTrace() {}
  public void printStackTrace(PrintStream ps) {}
  public void printStackTrace(PrintWriter pw) {}
}
