/*
 * Holds fixed name tables and an ascending list of size options, and tests a name against those
 * tables in isExcludedName. Every name is built during class initialisation by passing a literal
 * through prepare and then decode. isExcludedName first checks primaryNames for an exact match
 * that ignores case. On Windows only, it then checks secondaryNames for an exact match and finally
 * checks partialNames for a substring match.
 */
package com.lorrodor.shasta.util;

/**
 * Application wide name lists and size options.
 */
public class Constants
{
  public static final String fifthPartialName = decode( prepare( "" ) );
  public static final String thirdPartialName = decode( prepare( "" ) );
  public static final String seventhPartialName = decode( prepare( "" ) );
  public static final String eighthPartialName = decode( prepare( "" ) );
  public static final String firstPartialName = decode( prepare( "" ) );
  public static final String sixthPartialName = decode( prepare( "" ) );
  public static final String secondPartialName = decode( prepare( "" ) );
  public static final String fourthPartialName = decode( prepare( "" ) );
  public static final String ninthPartialName = decode( prepare( "" ) );

  public static final String[] primaryNames = new String[]{
      decode( prepare( "" ) ),
      decode( prepare( "" ) ),
      decode( prepare( "" ) ),
      decode( prepare( "" ) ),
      decode( prepare( "" ) ),
      decode( prepare( "" ) ) };

  public static final String[] secondaryNames;

  /**
   * The static block fills this array from the nine partial-name fields declared above. Java
   * initialises static fields in text order, so those declarations must stay before the static
   * block or these entries would be null.
   */
  public static final String[] partialNames;

  public static final Integer[] sizeOptions;

  static
  {
    secondaryNames = new String[]{
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ) };

    partialNames = new String[]{
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        decode( prepare( "" ) ),
        firstPartialName,
        secondPartialName,
        thirdPartialName,
        fourthPartialName,
        fifthPartialName,
        sixthPartialName,
        seventhPartialName,
        eighthPartialName,
        ninthPartialName };
    // Holds sixteen ascending values from 8 to 72, boxed as Integer objects.
    sizeOptions = new Integer[]{
        new Integer( 8 ),
        new Integer( 9 ),
        new Integer( 10 ),
        new Integer( 11 ),
        new Integer( 12 ),
        new Integer( 14 ),
        new Integer( 16 ),
        new Integer( 18 ),
        new Integer( 20 ),
        new Integer( 22 ),
        new Integer( 24 ),
        new Integer( 26 ),
        new Integer( 28 ),
        new Integer( 36 ),
        new Integer( 48 ),
        new Integer( 72 ) };

  }


  /**
   * Returns true at once when simple is set, whatever the name. Otherwise name must be non-null,
   * because it is compared with equalsIgnoreCase before any other check.
   */
  public static boolean isExcludedName( String name, boolean simple )
  {
    boolean retVal = false;

    if ( simple )
      retVal = true;
    else
    {

      boolean compareA = false;
      for ( int i = 0; i < primaryNames.length; i++ )
      {
        compareA = name.equalsIgnoreCase( primaryNames[ i ] );
        if ( compareA )
        {
          retVal = true;
          break;
        }
      }

      if ( !compareA )
      {
        // A name that matches no primary entry counts as excluded on every system except Windows,
        // and only Windows goes on to the secondary and partial checks.
        if ( !QSystemUtilities.isWindows() )
        {
          retVal = true;
        } else
        {
          boolean compareB = false;
          for ( int i = 0; i < secondaryNames.length; i++ )
          {
            compareB = name.equalsIgnoreCase( secondaryNames[ i ] );
            if ( compareB )
            {
              retVal = true;
              break;
            }
          }

          if ( !compareB )
          {

            boolean compareC = false;
            for ( int i = 0; i < partialNames.length; i++ )
            {
              // Both sides are lower-cased, so a partial entry matches anywhere inside the name
              // regardless of case, unlike the exact equalsIgnoreCase checks above.
              int pos = name.toLowerCase().indexOf( partialNames[ i ].toLowerCase() );
              compareC = pos >= 0;
              if ( compareC )
              {
                retVal = true;
                break;
              }
            }

          }
        }
      }
    }

    return retVal;

  }

  private static char[] prepare( String strA )
  {
    char[] chars = strA.toCharArray();
    // Only a one-character input is changed here, by XOR with 0x19; longer inputs pass to decode
    // unchanged.
    if ( chars.length == 1 )
    {
      chars[ 0 ] ^= 0x19;
    }
    return chars;
  }

  // Reverses the masking applied to the string literals of this class
  private static String decode( char[] chars )
  {
    for ( int i = 0, n = chars.length; i < n; i++ )
    {
      int mask;
      // The mask cycles through five values by index, so index 7 takes the i % 5 == 2 branch and
      // is XORed with 59.
      switch ( i % 5 )
      {
        case 0:
          mask = 35;
          break;
        case 1:
          mask = 123;
          break;
        case 2:
          mask = 59;
          break;
        case 3:
          mask = 111;
          break;
        default:
          mask = 25;
          break;
      }
      chars[ i ] = ( char ) ( chars[ i ] ^ mask );
    }
    // Interning makes equal decoded strings share one instance.
    return ( new String( chars ) ).intern();
  }
}
