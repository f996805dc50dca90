package com.lorrodor.shasta.appearance;

import java.util.EventObject;

/**
 * Describes changes to page setup properties.
 */
public final class PageSetupEvent
  extends EventObject
{
  /**
   * Event kind 1.
   */
  public static final int KIND_ONE = 1;

  /**
   * Event kind 2.
   */
  public static final int KIND_TWO = 2;

  /**
   * Event kind 3.
   */
  public static final int KIND_THREE = 3;

  /**
   * Event kind 4.
   */
  public static final int KIND_FOUR = 4;

  /**
   * Event key.
   */
  private String key;

  /**
   * Event type identifier.
   */
  private int kind;

  /**
   * Creates the {@code PageSetupEvent} instance.
   * @param source      object that originated the event
   * @param key1        event key
   * @param kind1       event type identifier
   * @see               #KIND_ONE
   * @see               #KIND_TWO
   * @see               #KIND_THREE
   * @see               #KIND_FOUR
   */
  public PageSetupEvent( Object source, String key1, int kind1 )
  {
    super( source );
    key = key1;
    kind = kind1;
  }

  /**
   * Returns the type of event that caused this instance to form.
   * @return            event kind identifier
   * @see               #KIND_ONE
   * @see               #KIND_TWO
   * @see               #KIND_THREE
   * @see               #KIND_FOUR
   */
  public int getKind()
  {
    return kind;
  }

  /**
   * Returns the key of the event.
   * @return            event key
   */
  public String getKey()
  {
    return key;
  }
}
