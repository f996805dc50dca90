/*
 * A ContainerBlock type that keeps two ordered lists, one of References and one of Connections,
 * and reports its type key, display name, disabled icon, theme and palette. KEY is built when the
 * class loads, and NAME, DESCRIPTION and ICON2 are fetched from QResourceManager once, in the
 * static block. The theme and palette are not stored; each call asks the current ThemeManager and
 * PaletteManager.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.accessory.Palette;
import com.lorrodor.shasta.palette.PaletteManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dispatch.Theme;
import com.lorrodor.shasta.dispatch.ThemeManager;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public class ToolItem extends ContainerBlock
{

  /**
   * Built by passing the string through toXorChars and then xorToString.
   */
  public final static String KEY =
    xorToString(
      toXorChars(
       "") );

  public final static String NAME;

  public final static String DESCRIPTION;

  public final static Icon ICON2;

  static
  {
    QResourceManager manager = QResourceManager.getInstance();
    NAME =  manager.getString(
        xorToString(
         toXorChars(
          "")));

    DESCRIPTION =  manager.getString(
        xorToString(
         toXorChars(
          "")));

    ICON2 =  manager.getImage(
        xorToString(
         toXorChars( "")));

  }

  private LinkedList items4;
  private LinkedList connections;

  public ToolItem()
  {
    // Both lists start empty rather than null, so the iterate methods can be called at once.
    items4 = new LinkedList();
    connections = new LinkedList();
  }

  @Override
  public void initTextBlock(
    Config config,
    String letters,
    boolean inErrorState )
  {
    super.initTextBlock( config, letters, inErrorState );

    // The parent setup runs first; only when not in an error state is an item added at position 0
    // with the '_' character.
    if( !inErrorState )
    {
      addItemAt( config, 0, '_' );
    }
  }
  
  @Override
  public String getTypeName()
  {
    // Returns the fixed KEY, while getClassName returns NAME, which comes from QResourceManager.
    return KEY;
  }

  @Override
  public String getClassName()
  {
    return NAME;
  }

  public Iterator iterateItems()
  {
    return items4.iterator();
  }

  public void addItem( Reference reference )
  {
    // Duplicates are allowed, and removeItem drops only the first equal entry, as
    // LinkedList.remove does.
    items4.add( reference );
  }

  public void removeItem( Reference reference )
  {
    items4.remove( reference );
  }

  public Iterator iterateConnections()
  {
    return connections.iterator();
  }

  public void addConnection( Connection connection )
  {
    connections.add( connection );
  }

  public void removeConnection( Connection connection )
  {
    connections.remove( connection );
  }

  @Override
  public Theme getDispatcher()
  {
    return ThemeManager.getInstance().getTheme();
  }

  @Override
  public Palette getAccessory()
  {
    return PaletteManager.getDefault();
  }

  @Override
  public Icon getDisabledIcon()
  {
    return ICON2;
  }

  /**
   * Only a one-character string is XORed with 0x57; longer strings pass through unchanged. The
   * returned array is the one xorToString then changes in place.
   */
  private static char[] toXorChars( String string )
  {
    final int PASS = 0x57;

    char[] cc = string.toCharArray();

    if( cc.length == 1 )
    {
      cc[ 0 ] ^= PASS;
    }
    return cc;
  }

  /**
   * Changes cc in place, XORing each char with the key entry at i mod 5, where MASK is the key
   * length used as the modulus, and interns the result.
   */
  private static String xorToString( char[] cc )
  {
    final char[] XOR_KEY = new char[] {
        21, ')', 'L', ']', 'W' };

    final int MASK = XOR_KEY.length;

    for( int i = 0; i < cc.length; i++ )
    {
      cc[ i ] ^= XOR_KEY[ i % MASK ];
    }

    return new String( cc ).intern();
  }
  
}
