/*
 * Holds one thread reference that getThread reads and clearThread sets to null under the object's
 * lock.
 */
package com.lorrodor.shasta.util;

/*package*/ class ThreadHolder
{
  private Thread thread;

  /*package*/ ThreadHolder( Thread value )
  {
    this.thread = value;
  }

  /*package*/ synchronized Thread getThread()
  {
    return thread;
  }

  /*package*/ synchronized void clearThread()
  {
    this.thread = null;
  }

}
