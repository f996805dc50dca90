/*
 * Offers five preset sizes whose display labels come from QResourceManager. The static block
 * builds all of them when the class loads, so lookups such as fromSize can rely on them existing.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

public class Size
{

  public final static int DEFAULT_SIZE = 25;

  public static Size SMALLEST;
  public static Size SMALL;
  public static Size MEDIUM;
  public static Size LARGE;
  public static Size HUGE;
  public static Size DEFAULT;

  public static Size[] VALUES;

  private int size;
  private String label;

  /**
   * Resource keys for the labels, built by decode when the class loads. This array must stay
   * declared above the static block, because static initializers run in textual order and the
   * block reads it. The constants use the keys out of array order: SMALLEST takes index 1, SMALL
   * index 0, MEDIUM 4, LARGE 3 and HUGE 2.
   */
  private final static String[] LABEL_KEYS = {
    decode( "" ),
    decode( "" ),
    decode( "" ),
    decode( "" ),
    decode( "" ), };

  static
  {
    QResourceManager manager = QResourceManager.getInstance();

    SMALLEST =
    new Size( 150, manager.getString( LABEL_KEYS[ 1 ] ) );
    SMALL = new Size( 175, manager.getString( LABEL_KEYS[ 0 ] ) );
    MEDIUM = new Size( 200, manager.getString( LABEL_KEYS[ 4 ] ) );
    LARGE = new Size( 250, manager.getString( LABEL_KEYS[ 3 ] ) );
    HUGE = new Size( 350, manager.getString( LABEL_KEYS[ 2 ] ) );
    DEFAULT = MEDIUM;

    VALUES = new Size[] {
      SMALLEST, SMALL, MEDIUM, LARGE, HUGE };
  }

  /**
   * Matches on the exact value only. Any other value, such as 180, falls through every branch and
   * returns DEFAULT, which is MEDIUM (200).
   */
  public static Size fromSize( int size )
  {
    if( size == SMALLEST.getSize() )
    {
      return SMALLEST;
    }
    else if( size == SMALL.getSize() )
    {
      return SMALL;
    }
    else if( size == MEDIUM.getSize() )
    {
      return MEDIUM;
    }
    else if( size == LARGE.getSize() )
    {
      return LARGE;
    }
    else if( size == HUGE.getSize() )
    {
      return HUGE;
    }
    else
    {
      return DEFAULT;
    }
  }

  private Size( int size, String label )
  {
    this.size = size;
    this.label = label;
  }

  public int getSize()
  {
    return size;
  }

  public String getLabel()
  {
    return label;
  }

  // XOR-decodes an obfuscated string constant
  private static String decode( String encoded )
  {
    // Each char is XORed with the key entry at i mod 5, so a sixth character reuses the first
    // entry, and the result is interned.
    final int[] XOR_KEY = new int[] { 86, 27, 103, 88, 81 };

    char[] cc = encoded.toCharArray();

    for( int i = 0; i < cc.length; i++ )
    {
      cc[ i ] ^= XOR_KEY[ i % XOR_KEY.length ];
    }

    return new String( cc ).intern();
  }

}
