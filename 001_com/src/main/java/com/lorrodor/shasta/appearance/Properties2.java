package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

/**
 * A named section of a page setup document: the list of settings of one part
 * of the page (its color, font, spacing...), read from and written to XML.
 */
public final class Properties2
{
  /** Setting types a section may hold; each is written under its own name. */
  private static final Class<?>[] SETTING_TYPES = {
    ColorSetting.class, FontSetting.class, IconNode.class, ColorNode.class,
    FontNode.class, TextStyleItem.class, FormatItem.class, SpacingItem.class,
    HeaderItem.class, ShadowItem.class, LineItem.class };

  private PageSetupDocument document;

  private String name;

  private LinkedList<Setting> items = new LinkedList<Setting>();

  public Properties2()
  {
    this( "" );
  }

  public Properties2( String name )
  {
    this.name = name;
  }

  public PageSetupDocument getDocument()
  {
    return document;
  }

  public void setOwner( PageSetupDocument document )
  {
    this.document = document;
  }

  public String getName()
  {
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  /**
   * Returns the localized name of the section.
   * @return            display name
   */
  public String getTitle()
  {
    return QResourceManager.getInstance().getString( name );
  }

  public void addItem( Setting item )
  {
    items.add( item );
    item.setOwner( this );
  }

  /**
   * Returns the first setting of the given type, or null if the section has
   * none.
   * @param type        setting class
   * @return            setting of that class
   */
  public Setting getItem( Class<?> type )
  {
    for ( Iterator<Setting> i = items.iterator(); i.hasNext(); )
    {
      Setting item = i.next();
      if ( item.getClass() == type )
      {
        return item;
      }
      if ( Setting.mode != 0 )
      {
        break;
      }
    }
    return null;
  }

  public LinkedList<Setting> getItems()
  {
    return items;
  }

  /**
   * Reads the name and the settings of the section; each child element is
   * read by the setting type written under that element name.
   * @param context     document read
   * @param element     section element
   * @throws Exception  thrown when a setting cannot be read
   */
  public void load( DocumentItem context, Element element )
    throws Exception
  {
    items.clear();
    name = element.getAttributeValue( Node.NAME_ATTRIBUTE, "" );
    for ( Iterator<?> i = element.getChildren().iterator(); i.hasNext(); )
    {
      Element child = (Element)i.next();
      Setting item = createItem( child.getName() );
      if ( item != null )
      {
        item.readItem( context, child );
        addItem( item );
      }
      if ( Setting.mode != 0 )
      {
        return;
      }
    }
  }

  /**
   * Writes the name and the settings of the section, each in an element of
   * its own name.
   * @param context     document written
   * @param element     section element
   */
  public void save( DocumentItem context, Element element )
  {
    element.setAttribute( Node.NAME_ATTRIBUTE, name );
    for ( Iterator<Setting> i = items.iterator(); i.hasNext(); )
    {
      Setting item = i.next();
      Element child = new Element( item.getName() );
      item.writeItem( context, child );
      element.addContent( child );
      if ( Setting.mode != 0 )
      {
        return;
      }
    }
  }

  private static Setting createItem( String elementName )
    throws Exception
  {
    for ( int n = 0; n < SETTING_TYPES.length; n++ )
    {
      Setting item = (Setting)SETTING_TYPES[ n ].newInstance();
      if ( item.getName().equals( elementName ) )
      {
        return item;
      }
    }
    return null;
  }

  @Override
  public String toString()
  {
    return getName();
  }
}
