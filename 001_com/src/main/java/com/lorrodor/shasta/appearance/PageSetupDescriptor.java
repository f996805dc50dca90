/*
 * Defines the single shared document type for page setup documents. The static block builds a
 * four-entry string table, then creates INSTANCE, whose constructor reads that table to set the
 * file extension, both icons and the type key through the resource manager. createDocument then
 * produces new PageSetupDocument objects for this type.
 */
package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Descriptor for page setup documents.
 * @see com.lorrodor.shasta.appearance.PageSetupDocument
 */
public final class PageSetupDescriptor
  extends DocumentType
{
  /**
   * Default document type instance.
   */
  public static final PageSetupDescriptor INSTANCE;

  /**
   * Strings for common messages.
   */
  private static final String[] TEXTS;

  /**
   * Order matters here: TEXTS must be assigned before INSTANCE is created, because the private
   * constructor reads TEXTS and would otherwise find it null during class initialization.
   */
  static
  {
    // Initialize constants.
    String[] initializer = new String[ 4 ];
    char[] buffer = "".toCharArray();
    for ( int fileOffset = 0, length = buffer.length; length > fileOffset; fileOffset++ )
    {
      // Each character is XORed with one of five key values picked by its position modulo 5, so
      // positions 0, 5, 10 share a key; the same cycle is applied to all four entries.
      buffer[ fileOffset ] = (char)( buffer[ fileOffset ] ^ ( char )(( fileOffset % 5 == 0 ) ? 58 : ( fileOffset % 5 == 1 ) ? 42 : ( fileOffset % 5 == 2 ) ? 61 : ( fileOffset % 5 == 3 ) ? 96 : 35) );
      length = buffer.length;
    }
    initializer[ 0 ] = new String( buffer ).intern();
    char[] buffer2 = "".toCharArray();
    for ( int fileOffset = 0, length = buffer2.length; length > fileOffset; fileOffset++ )
    {
      buffer2[ fileOffset ] = (char)( buffer2[ fileOffset ] ^ ( char )(( fileOffset % 5 == 0 ) ? 58 : ( fileOffset % 5 == 1 ) ? 42 : ( fileOffset % 5 == 2 ) ? 61 : ( fileOffset % 5 == 3 ) ? 96 : 35) );
      length = buffer2.length;
    }
    initializer[ 1 ] = new String( buffer2 ).intern();
    char[] buffer3 = "".toCharArray();
    for ( int fileOffset = 0, length = buffer3.length; length > fileOffset; fileOffset++ )
    {
      buffer3[ fileOffset ] = (char)( buffer3[ fileOffset ] ^ ( char )(( fileOffset % 5 == 0 ) ? 58 : ( fileOffset % 5 == 1 ) ? 42 : ( fileOffset % 5 == 2 ) ? 61 : ( fileOffset % 5 == 3 ) ? 96 : 35) );
      length = buffer3.length;
    }
    initializer[ 2 ] = new String( buffer3 ).intern();
    char[] buffer4 = "".toCharArray();
    for ( int fileOffset = 0, length = buffer4.length; length > fileOffset; fileOffset++ )
    {
      buffer4[ fileOffset ] = (char)( buffer4[ fileOffset ] ^ ( char )(( fileOffset % 5 == 0 ) ? 58 : ( fileOffset % 5 == 1 ) ? 42 : ( fileOffset % 5 == 2 ) ? 61 : ( fileOffset % 5 == 3 ) ? 96 : 35) );
      length = buffer4.length;
    }
    initializer[ 3 ] = new String( buffer4 ).intern();
    // Entry roles follow from the constructor: 0 is the resource key for the type key, 1 and 2 are
    // image names for the small and large icons, 3 is the extension.
    TEXTS = initializer;

    // Create instances.
    INSTANCE = new PageSetupDescriptor();
  }

  /**
   * Creates the {@code PageSetupDescriptor} instance.
   */
  private PageSetupDescriptor()
  {
    setExtension( TEXTS[ 3 ] );
    setIcon( QResourceManager.getInstance().getImage( TEXTS[ 1 ] ) );
    setLargeIcon( QResourceManager.getInstance().getImage( TEXTS[ 2 ] ) );
    setKey( QResourceManager.getInstance().getString( TEXTS[ 0 ] ) );
  }

  /**
   * Creates a new document of this type.
   * @return            new page setup document
   */
  @Override
  public DocumentItem createDocument()
  {
    // Each call returns a fresh, empty document; only the descriptor itself is shared.
    return new PageSetupDocument();
  }
}
