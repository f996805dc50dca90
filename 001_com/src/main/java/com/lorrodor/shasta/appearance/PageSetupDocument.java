package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Page setup document holding a list of style sections, which are read from
 * and written to an XML document.
 * @see com.lorrodor.shasta.document.DocumentType
 */
public final class PageSetupDocument
  extends Bundle
{
  /**
   * Diagnostic logger.
   */
  private static final Logger LOG;

  /**
   * Properties display name.
   */
  public static final String TITLE;

  // Section names
  public static final String SECTION_PAGE;

  public static final String SECTION_MARGINS;

  public static final String SECTION_BORDER;

  public static final String SECTION_PAPER;

  public static final String SECTION_ORIENTATION;

  public static final String SECTION_HEADER_LEFT;

  public static final String SECTION_HEADER_CENTER;

  public static final String SECTION_HEADER_RIGHT;

  public static final String SECTION_FOOTER_LEFT;

  public static final String SECTION_FOOTER_CENTER;

  public static final String SECTION_FOOTER_RIGHT;

  public static final String SECTION_LOGO;

  public static final String SECTION_PREVIEW;

  public static final String SECTION_BACKGROUND;

  public static final String SECTION_FRAME;

  public static final String SECTION_SHADOW;

  private static final String DEFAULT_PRESET;

  /**
   * Name of the element written for each section.
   */
  private static final String ITEM_ELEMENT2;

  /**
   * Name of the root attribute holding the units.
   */
  private static final String UNITS_ATTRIBUTE;

  /**
   * Document type key.
   */
  private static final String TYPE_NAME;

  /**
   * Name of the XML root element.
   */
  public static final String ROOT_ELEMENT;

  /**
   * True if the format is enforced.
   */
  private boolean enabled = true;

  /**
   * Optional units.
   */
  private String units;

  /**
   * List of style sections within the file format.
   */
  private LinkedList<Properties2> sections;

  /**
   * Diagnostic messages and application titles.
   */
  private static final String[] MESSAGES;

  static
  {
    // Initialize constants.
    String[] initializer = new String[ 5 ];
    SECTION_FOOTER_LEFT = unscramble( toScrambledChars("") );
    SECTION_PREVIEW = unscramble( toScrambledChars("") );
    SECTION_MARGINS = unscramble( toScrambledChars("") );
    DEFAULT_PRESET = unscramble( toScrambledChars("") );
    SECTION_HEADER_CENTER = unscramble( toScrambledChars("") );
    TYPE_NAME = unscramble( toScrambledChars("") );
    SECTION_ORIENTATION = unscramble( toScrambledChars("") );
    SECTION_BACKGROUND = unscramble( toScrambledChars("") );
    ROOT_ELEMENT = unscramble( toScrambledChars("") );
    SECTION_FOOTER_RIGHT = unscramble( toScrambledChars("") );
    SECTION_BORDER = unscramble( toScrambledChars("") );
    SECTION_LOGO = unscramble( toScrambledChars("") );
    ITEM_ELEMENT2 = unscramble( toScrambledChars("") );
    SECTION_SHADOW = unscramble( toScrambledChars("") );
    SECTION_PAPER = unscramble( toScrambledChars("") );
    SECTION_FRAME = unscramble( toScrambledChars("") );
    SECTION_HEADER_RIGHT = unscramble( toScrambledChars("") );
    SECTION_PAGE = unscramble( toScrambledChars("") );
    SECTION_HEADER_LEFT = unscramble( toScrambledChars("") );
    SECTION_FOOTER_CENTER = unscramble( toScrambledChars("") );
    UNITS_ATTRIBUTE = unscramble( toScrambledChars("") );
    initializer[ 0 ] = unscramble( toScrambledChars("") );
    initializer[ 1 ] = unscramble( toScrambledChars("") );
    initializer[ 2 ] = unscramble( toScrambledChars("") );
    initializer[ 3 ] = unscramble( toScrambledChars("") );
    initializer[ 4 ] = unscramble( toScrambledChars("") );
    MESSAGES = initializer;

    // Create instances.
    LOG = LoggerFactory.getLogger( unscramble( toScrambledChars("") ) );

    // Get localized attributes.
    TITLE = QResourceManager.getInstance().getString( unscramble( toScrambledChars("") ) );
  }

  /**
   * Creates the {@code PageSetupDocument} instance.
   */
  public PageSetupDocument()
  {
    // Initialize instance attributes.
    sections = new LinkedList<Properties2 >();
  }

  /**
   * Returns the key associated with this type of document.
   * @return            document type key
   */
  @Override
  protected String getKey()
  {
    return TYPE_NAME;
  }

  /**
   * Returns the document name, formatted as desired, for display purposes.
   * @return            display string
   */
  public String getDisplayText()
  {
    return FileUtils.getBaseName( getFile() );
  }

  /**
   * Returns the document descriptor for this class of document.
   * @return            document descriptor
   */
  public DocumentType getType()
  {
    return PageSetupDescriptor.INSTANCE;
  }

  /**
   * Returns the first section with the specified name. Returns null if no
   * sections match.
   * @param name        section identifier
   * @return            current style section
   */
  public Properties2 findSection( String name )
  {
    for ( Iterator<Properties2 > i = sections.iterator(); i.hasNext(); )
    {
      Properties2 section = i.next();
      if ( section.getName().equals( name ) )
      {
        return section;
      }
      if ( Setting.mode != 0 )
      {
        break;
      }
    }
    return null;
  }

  /**
   * Adds a new style section to the document and sets its owner.
   * @param section     section to add
   */
  public void addSection( Properties2 section )
  {
    section.setOwner( this );
    sections.add( section );
  }

  /**
   * Returns a list of the file format sections.
   * @return            list of style sections
   */
  public LinkedList<Properties2 > getSections()
  {
    return sections;
  }

  /**
   * Returns the units, or an empty string if none are set.
   * @return            current units of measure
   */
  public String getUnits()
  {
    return units == null ? "": units;
  }

  /**
   * Sets the units.
   * @param value       units of measure
   * @see               #getUnits
   */
  public void setUnits( String value )
  {
    units = value;
  }

  /**
   * Returns the enabled flag.
   * @return            <code>true</code> if enabled
   */
  public boolean isEnabled()
  {
    return enabled;
  }

  /**
   * Sets the enabled flag.
   * @param flag        <code>true</code> to enable
   */
  public void setEnabled( boolean flag )
  {
    enabled = flag;
  }

  /**
   * Adds default sections to the document.
   */
  public void createDefaultSections()
  {
    LOG.info( MESSAGES[ 3 ] );
    Properties2 section;
    section = new Properties2( SECTION_PAGE );
    section.addItem( new ColorSetting( Color.WHITE ) );
    addSection( section );
    section = new Properties2( SECTION_MARGINS );
    section.addItem( new TextStyleItem() );
    section.addItem( new ColorSetting( new Color( 255, 255, 204 ) ) );
    section.addItem( new FormatItem() );
    addSection( section );
    section = new Properties2( SECTION_PAPER );
    section.addItem( new TextStyleItem() );
    section.addItem( new ColorSetting( new Color( 255, 255, 204 ) ) );
    section.addItem( new FormatItem() );
    addSection( section );
    section = new Properties2( SECTION_ORIENTATION );
    TextStyleSettings style = new TextStyleSettings();
    style.setSize( 16 );
    section.addItem( new FormatItem( style ) );
    addSection( section );
    section = new Properties2( SECTION_BORDER );
    HeaderItem action = new HeaderItem();
    section.addItem( action );
    addSection( section );
    section = new Properties2( SECTION_HEADER_LEFT );
    section.addItem( new SpacingItem( 11 ) );
    section.addItem( new ColorSetting( new Color( 22, 234, 72 ) ) );
    section.addItem( new FormatItem() );
    addSection( section );
    section = new Properties2( SECTION_HEADER_CENTER );
    section.addItem( new SpacingItem( 11 ) );
    section.addItem( new ColorSetting( new Color( 217, 234, 22 ) ) );
    section.addItem( new FormatItem() );
    addSection( section );
    section = new Properties2( SECTION_HEADER_RIGHT );
    section.addItem( new SpacingItem( 11 ) );
    section.addItem( new ColorSetting( new Color( 234, 22, 92 ) ) );
    section.addItem( new FormatItem() );
    addSection( section );
    section = new Properties2( SECTION_BACKGROUND );
    FontSetting header = new FontSetting();
    section.addItem( header );
    addSection( section );
    section = new Properties2( SECTION_FOOTER_LEFT );
    section.addItem( new SpacingItem( 0 ) );
    section.addItem( new ColorSetting( Color.WHITE ) );
    TextStyleSettings state = new TextStyleSettings();
    state.setSize( 24 );
    state.setPending( true );
    section.addItem( new FormatItem( state ) );
    addSection( section );
    section = new Properties2( SECTION_FOOTER_CENTER );
    section.addItem( new SpacingItem( 0 ) );
    section.addItem( new ColorSetting( Color.WHITE ) );
    TextStyleSettings style1 = new TextStyleSettings();
    style1.setSize( 16 );
    section.addItem( new FormatItem( style1 ) );
    addSection( section );
    section = new Properties2( SECTION_FOOTER_RIGHT );
    section.addItem( new SpacingItem( 0 ) );
    section.addItem( new ColorSetting( Color.WHITE ) );
    TextStyleSettings style2 = new TextStyleSettings();
    style2.setSize( 16 );
    section.addItem( new FormatItem( style2 ) );
    addSection( section );
    section = new Properties2( SECTION_LOGO );
    section.addItem( new SpacingItem( 0 ) );
    section.addItem( new ColorSetting( Color.WHITE ) );
    TextStyleSettings style3 = new TextStyleSettings();
    style3.setSize( 16 );
    section.addItem( new FormatItem( style3 ) );
    addSection( section );
    section = new Properties2( SECTION_PREVIEW );
    preview:
    {
      if ( ( BaseApplication.getInstance().getTitle().equals( MESSAGES[ 4 ] ) ) || ( BaseApplication.getInstance().getTitle().equals( MESSAGES[ 0 ] ) && BaseApplication.getInstance().getMode() == Edition.ENTERPRISE ) )
      {
        section.addItem( new IconNode() );
        section.addItem( new ColorNode() );
        section.addItem( new LineItem() );
        section.addItem( new ShadowItem() );
        section.addItem( new FontNode() );
        if ( Setting.mode == 0 )
        {
          break preview;
        }
        BaseAction.toggled = !BaseAction.toggled;
      }
      if ( ( BaseApplication.getInstance().getTitle().equals( MESSAGES[ 0 ] ) ) && ( BaseApplication.getInstance().getMode() == Edition.PROFESSIONAL ) )
      {
        section.addItem( new IconNode() );
        section.addItem( new LineItem() );
      }
    }
    addSection( section );
    section = new Properties2( SECTION_SHADOW );
    section.addItem( new SpacingItem( 11 ) );
    section.addItem( new ColorSetting( new Color( 0, 102, 255 ) ) );
    TextStyleSettings style4 = new TextStyleSettings();
    style4.setSize( 14 );
    style4.setColor( Color.WHITE );
    style4.setItalicMode();
    section.addItem( new FormatItem( style4 ) );
    addSection( section );
    section = new Properties2( SECTION_FRAME );
    ShapeStyle style5 = new ShapeStyle();
    style5.setOpacity( 1.0f );
    style5.setFillColor( new Color( 192, 192, 192 ) );
    style5.setLineColor( Color.BLACK );
    style5.setThickness( 1 );
    section.addItem( new FontSetting( style5, style5, style5 ) );
    addSection( section );
  }

  /**
   * Clears the document sections and replaces them with default values.
   */
  public void resetToDefaults()
  {
    sections.clear();
    createDefaultSections();
  }

  /**
   * Not supported; logs an error.
   * @return            <b>null</b>
   */
  @Override
  public Object clone()
  {
    LOG.error( MESSAGES[ 2 ] );
    return null;
  }

  /**
   * Loads the document state from the XML document, replacing the current
   * sections.
   * @param doc         XML document to read
   * @throws Exception  thrown when unable to read the document state
   */
  @Override
  protected void readContent( Document doc )
    throws Exception
  {
    sections.clear();
    Element root = doc.getRootElement();
    if ( root.getName().equals( ROOT_ELEMENT ) )
    {
      setUnits( root.getAttributeValue( UNITS_ATTRIBUTE ) );
      setEnabled( StringUtils2.isEmpty( getUnits() ) );
      for ( Iterator<?> i = root.getChildren( ITEM_ELEMENT2 ).iterator(); i.hasNext(); )
      {
        Element element = (Element)i.next();
        Properties2 section = new Properties2();
        section.load( this, element );
        if ( ( section.getName().equals( SECTION_PREVIEW ) ) && ( BaseApplication.getInstance().getTitle().equals( MESSAGES[ 0 ] ) ) && ( BaseApplication.getInstance().getMode() == Edition.PROFESSIONAL ) )
        {
          // The professional edition keeps only these two preview items.
          for ( Iterator<Setting > j = section.getItems().iterator(); j.hasNext(); )
          {
            Setting item = j.next();
            if ( Setting.mode != 0 )
              {
                break;
              }
            if ( ( !( item instanceof IconNode ) ) && ( !( item instanceof LineItem ) ) )
            {
              j.remove();
            }
          }
        }
        addSection( section );
        if ( Setting.mode != 0 )
        {
          return;
        }
      }
    }
    else
    {
      throw new Exception( MESSAGES[ 1 ] + root.getName() );
    }
  }

  /**
   * Writes the document state into the XML document.
   * @param doc         XML document to write
   * @throws Exception  thrown when unable to store the document state
   */
  @Override
  protected void writeContent( Document doc )
    throws Exception
  {
    Element root = new Element( ROOT_ELEMENT );
    doc.setRootElement( root );
    if ( !StringUtils2.isEmpty( getUnits() ) )
    {
      root.setAttribute( UNITS_ATTRIBUTE, getUnits() );
    }
    for ( Iterator<Properties2 > i = sections.iterator(); i.hasNext(); )
    {
      Properties2 section = i.next();
      Element element = new Element( ITEM_ELEMENT2 );
      root.addContent( element );
      section.save( this, element );
      if ( Setting.mode != 0 )
        {
          break;
        }
    }
  }
  // Descrambling utility.
  private static char[] toScrambledChars ( String input )
  {
    char[] out = input.toCharArray();
    if ( out.length == 1 )
    {
      out[ 0 ] = (char)( out[ 0 ] ^ 113 );
    }
    return out;
  }
  // Descrambling utility.
  private static String unscramble ( char[] in )
  {
    int fileOffset = 0;
    int length = in.length;
    char[] chars = in;
    for ( fileOffset = 0; length > fileOffset; fileOffset++ )
    {
      chars[ fileOffset ] = (char)( chars[ fileOffset ] ^ ( char )(( fileOffset % 5 == 0 ) ? 12 : ( fileOffset % 5 == 1 ) ? 114 : ( fileOffset % 5 == 2 ) ? 39 : ( fileOffset % 5 == 3 ) ? 105 : 113) );
      length = chars.length;
    }
    return new String( chars ).intern();
  }
}
