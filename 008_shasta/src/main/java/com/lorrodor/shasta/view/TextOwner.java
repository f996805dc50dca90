/*
 * Groups a base TextViewlet with an ordered list of IconItemBase children under a Document2 owner,
 * and saves and restores that group as JDOM elements. The base and each added child get z-order
 * 400. getBounds unions the rectangles of the base and the children, and getTopLevel reads a y
 * position from the last non-null child, falling back to the base. writeItem and readItem mirror
 * each other: first a wrapper element holding one element named by the base's class name, then a
 * list element with one element per child, where a null child is written as a placeholder element.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

public class TextOwner implements XmlSerializer
{
  private Document2 owner;  
  private String name;
  private TextViewlet base;
  /**
   * May hold null entries; they keep their position and are written out as placeholders.
   */
  private LinkedList children;

  /**
   * Index 2 names the base wrapper, index 0 the child list, and index 1 the placeholder for a null
   * child.
   */
  private final static String[] ELEMENT_NAMES = {
    decode( "" ), decode( "" ), decode( "" ) };

  public TextOwner( Document2 owner )
  {
    // Starts with an empty name and no base; setBase can add a base later.
    this( owner, "", null ); 
  }

  public TextOwner( Document2 owner, String panelName, TextViewlet figure )
  {
    this.owner = owner;
    this.name = panelName;
    // Goes through setBase rather than assigning the field directly, so a non-null figure also
    // gets its z-order.
    setBase( figure );
    children = new LinkedList();
  }

  public Document2 getOwner()
  {
    return owner;
  }

  public String nameOf( String key )
  {
    // The key is not consulted, so every key gives the panel name.
    return name;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  public TextViewlet getBase()
  {
    return base;
  }

  public void setBase( TextViewlet figure )
  {
    base = figure;
    if( base != null )
    {
      base.setZOrder( 400 );
    }
  }

  public void addChild( IconItemBase child )
  {
    // The child is added even when it is null, but only a non-null child gets its z-order set.
    children.add( child );
    if( child != null )
    {
      child.setZOrder( 400 );
    }
  }

  public void removeChild( IconItemBase child )
  {
    children.remove( child );
  }

  public LinkedList getChildren()
  {
    return children;
  }

  public Rectangle getBounds()
  {
    boolean debug = (LoggerFactory.stopFlag != 0);
    // Starts as null so the first non-null rectangle seeds the union. The method returns null when
    // there is no base and no non-null child.
    Rectangle result = null;

    if( null != base )
    {
      result = base.getBounds();
    }

    Iterator it = children.iterator();
    while( it.hasNext() )
    {
      IconItemBase panel = ( IconItemBase ) it.next();

      if( null != panel )
      {
        if( result == null )
        {
          result = panel.getBounds();
          if( debug )
          {
            result = result.union( panel.getBounds() );
          }
        }
        else
        {
          result = result.union( panel.getBounds() );
        }
      }

      if( debug )
      {
        break;
      }
    }

    return result;
  }

  public int getTopLevel()
  {
    boolean debug = (LoggerFactory.stopFlag != 0);
    
    // Scans from the end so the most recently added non-null child decides the result, skipping
    // null entries.
    for( int i = children.size() - 1; i >= 0; i-- )
    {
      IconItemBase panel = ( IconItemBase ) children.get( i );

      if( debug )
      {
        return 0;
      }

      if( null != panel )
      {
        return panel.getPosY();
      }
    }

    // With no usable child, the base's y position is used, and 0 when there is no base either.
    if( null != base )
    {
      return base.getPosY();
    }

    return 0;
  }

  @Override
  public void writeItem( DocumentItem node, Element element )
  {
    boolean debug = (LoggerFactory.stopFlag != 0);

    if( null != base )
    {
      Element e = new Element( ELEMENT_NAMES[ 2 ] );
      element.addContent( e );

      Element g = new Element( base.getClassName() );
      e.addContent( g );

      // The class-name element written above is what readItem later looks up to choose which class
      // to instantiate.
      base.writeItem( node, g );
    }

    if( null != children )
    {
      Element list = new Element( ELEMENT_NAMES[ 0 ] );
      element.addContent( list );

      Iterator it = children.iterator();
      while( it.hasNext() )
      {
        IconItemBase panel = ( IconItemBase ) it.next();

        Element e;

        if( null == panel )
        {
          e = new Element( ELEMENT_NAMES[ 1 ] );
        }
        else
        {
          e = new Element( panel.getClassName() );
          panel.writeItem( node, e );
        }

        list.addContent( e );

        if( debug )
        {
          break;
        }
      }
    }
  }

  @Override
  public void readItem( DocumentItem node, Element parent ) throws Exception
  {
    boolean debug = (LoggerFactory.stopFlag != 0);

    Element e;
    
    e = parent.getChild( ELEMENT_NAMES[ 2 ] );

    if( null != e )
    {
      e = com.lorrodor.shasta.util.XmlUtils.getFirstChild( e );
      if( null != e )
      {
        String className = e.getName();

        ProjectManager registry = ProjectManager.getInstance();

        // The element name is resolved through ProjectManager and instantiated with its
        // no-argument constructor, so each saved class needs one. If the wrapper element is
        // missing, the current base is left unchanged.
        base =
        ( TextViewlet ) registry.getClassByName( className ).newInstance();
        base.readItem( node, e );
      }
    }

    // The list is replaced rather than appended to, so earlier children are dropped even when the
    // element has no child list.
    children = new LinkedList();

    e = parent.getChild( ELEMENT_NAMES[ 0 ] );

    if( null != e )
    {
      Iterator it = e.getChildren().iterator();
      while( it.hasNext() )
      {
        e = ( Element ) it.next();

        if( null != e )
        {
          String className = e.getName();

          // a null child is stored as a placeholder element
          if( className.equals( ELEMENT_NAMES[ 1 ] ) )
          {
            children.add( null );

            if( !debug )
            {
              continue;
            }
          }

          ProjectManager registry = ProjectManager.getInstance();

          // Children are rebuilt in document order, so null placeholders keep their original
          // positions.
          IconItemBase panel = ( IconItemBase ) registry
          .getClassByName( className ).newInstance();
          panel.readItem( node, e );
          children.add( panel );
        }

        if( debug )
        {
          break;
        }
      }
    }
  }

  // XOR-decodes an obfuscated string constant
  private static String decode( String encoded )
  {
    // XORs each char with the key entry at i mod 5 and interns the result.
    final int[] XOR_KEY = new int[] { 55, 81, 51, 56, 127 };

    char[] cc = encoded.toCharArray();

    for( int i = 0; i < cc.length; i++ )
    {
      cc[ i ] ^= XOR_KEY[ i % XOR_KEY.length ];
    }

    return new String( cc ).intern();
  }
  
}
