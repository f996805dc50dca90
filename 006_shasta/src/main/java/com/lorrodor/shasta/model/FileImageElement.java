/*
 * Represents a locked, disabled, non-selectable node that points at a SoundFile registered with
 * the host panel. A new SoundFile is added through getHostPanel().addItem only when the file
 * changes. Once a file is set, the node's width follows that file's length. The file is saved and
 * restored by name through a single attribute, and describe builds its text from the class name,
 * start offset and width.
 */
package com.lorrodor.shasta.model;


import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.layout2.ReferenceSync;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.action.SelectedDocumentAction;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.sound.SoundFormat;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextFormat;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;

import org.jdom.Element;

public class FileImageElement extends Node
  {
    public static final String typeName;
    public static final String displayName;
    public static final String fileAttribute;
    private static final Icon normalIcon;
    private static final Icon hoverIcon;
    private static final Icon disabledIcon;
    private static final String tooltipFormat;
    /**
     * Null when no file is set; getWidth then falls back to the stored width, while getImageFile
     * needs this field to be non-null.
     */
    private SoundFile imageFile;

    static
      {
        typeName = xorDecode( toXorChars( "" ) );
        fileAttribute = xorDecode( toXorChars( "" ) );
        QResourceManager resources = QResourceManager.getInstance();
        displayName = resources.getString( xorDecode( toXorChars( "" ) ) );
        resources = QResourceManager.getInstance();
        normalIcon = resources.getImage( xorDecode( toXorChars( "" ) ) );
        resources = QResourceManager.getInstance();
        hoverIcon = resources.getImage( xorDecode( toXorChars( "" ) ) );
        resources = QResourceManager.getInstance();
        disabledIcon = resources.getImage( xorDecode( toXorChars( "" ) ) );
        resources = QResourceManager.getInstance();
        tooltipFormat = resources.getString( xorDecode( toXorChars( "" ) ) );
      }

    /**
     * The node starts unfocusable, disabled, unselectable and locked; 100 is only the width used
     * until a file is set.
     */
    public FileImageElement()
      {
        setFocusable( false );
        setEnabled( false );
        setSelectable( false );
        setLocked( true );
        setWidth( 100 );
        setBehavior( new ReferenceSync() );
      }

    @Override
    public String getClassName()
      {
        return typeName;
      }

    @Override
    public String getDefaultName()
      {
        return displayName;
      }

    @Override
    public BaseAction getController()
      {
        return SelectedDocumentAction.instance;
      }

    /**
     * Acceptance is decided entirely by SoundFormat.instance.
     */
    public static boolean isValidFile( File file )
      {
        return SoundFormat.instance.acceptsFile( file );
      }

    public File getImageFile()
      {
        return this.imageFile.getFile();
      }

    /**
     * A null file clears the reference. Otherwise a new SoundFile is added only when none is held
     * or its file differs by equals, and the object returned by addItem is kept rather than the
     * one built here.
     */
    public void setImageFile( File file )
      {
        if ( file == null )
          {
            this.imageFile = null;
            if ( LoggerFactory.stopFlag == 0 )
              {
                return;
              }
          }
        if ((this.imageFile == null) || ((this.imageFile != null) && (!file.equals( this.imageFile.getFile() ))))
          {
            this.imageFile =
              ((SoundFile) getHostPanel().addItem( new SoundFile( file ) ));
          }
      }

    @Override
    public int getWidth()
      {
        // With a file set, width is getLength() and the stored width is ignored: a length of 2500
        // reports 2500 even after setWidth(100).
        if ( this.imageFile != null )
          {
            return this.imageFile.getLength();
          }
        return super.getWidth();
      }

    @Override
    public void writeItem(DocumentItem context, Element parentTag )
      {
        super.writeItem( context, parentTag );
        if ( this.imageFile != null )
          {
            // The file is stored by name in fileAttribute; context.removeItem is called on it
            // first, as Connector does with its image.
            context.removeItem( this.imageFile );
            parentTag.setAttribute( fileAttribute, this.imageFile.getName() );
          }
      }

    @Override
    public void readItem(DocumentItem context, Element parentTag ) throws Exception
      {
        super.readItem( context, parentTag );
        String id = parentTag.getAttributeValue( fileAttribute );
        if ( id != null )
          {
            // Assigned directly rather than through setImageFile, so nothing is added to the host
            // panel; the field keeps whatever getItem returns for the id.
            this.imageFile = ((SoundFile) context.getItem( id ));
          }
      }

    @Override
    public Icon getIcon()
      {
        return normalIcon;
      }

    @Override
    public Icon getDisabledIcon()
      {
        return hoverIcon;
      }

    @Override
    public Icon getSelectedIcon()
      {
        return disabledIcon;
      }

    @Override
    public String describe()
      {
        // Start offset and width both go through formatMillisDecimal, so with a file set the
        // second value shown is the file's length.
        return MessageFormat.format( tooltipFormat, new Object[] { getClassName(), TextFormat.formatMillisDecimal( getStartOffset() ), TextFormat.formatMillisDecimal( getWidth() ) } );
      }

    // First stage of the constant decoding: adjusts single-character strings only
    private static char[] toXorChars( String encoded )
      {
        char[] chars = encoded.toCharArray();
        if ( chars.length == 1 )
          {
            chars[0] ^= '[';
          }
        return chars;
      }

    /**
     * Same per-index XOR scheme as the other model classes, with its own keys; positions 4, 9 and
     * so on keep the initial key, and the result is interned.
     */
    private static String xorDecode( char[] chars )
      {
        int i = 0;
        for ( int len = chars.length; i < len; ++i )
          {
            int keyInt = 91;
            switch ( i % 5 )
              {
                case 0 :
                  keyInt = 72;
                  break;
                case 1 :
                  keyInt = 93;
                  break;
                case 2 :
                  keyInt = 73;
                  break;
                case 3 :
                  keyInt = 36;
              }
            chars[i] = (char)( chars[i] ^ keyInt );
          }
        return new String( chars ).intern();
      }
  }
