/*
 * Fixed time lengths in milliseconds, from FASTEST (100) to SLOWEST (3000). The constructor is
 * private, so only these five objects exist, and DEFAULT is the same object as NORMAL.
 */
package com.lorrodor.shasta.view;

public class Duration
{

  public static Duration SLOWEST = new Duration( 3000 );
  public static Duration SLOW = new Duration( 2000 );
  public static Duration NORMAL = new Duration( 1000 );
  public static Duration FAST = new Duration( 500 );
  public static Duration FASTEST = new Duration( 100 );

  public static Duration DEFAULT = NORMAL;

  private int millis;

  private Duration( int millis )
  {
    this.millis = millis;
  }

  public int getMillis()
  {
    return millis;
  }

}
