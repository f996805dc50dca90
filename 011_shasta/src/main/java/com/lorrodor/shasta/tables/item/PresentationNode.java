/*
 * File node for files that PropertiesType accepts, using PropertiesType's icons and a thumbnail
 * loaded on demand. The first getThumbnail call with no stored image sets a request flag, asks
 * ThumbnailLoader for a thumbnail and returns the inherited thumbnail in the meantime. Width and
 * height start at -1 and, like the thumbnail, are stored through the package-level static setters.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.document.PropertiesType;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PresentationNode extends FileSystemNode implements SizedItem
{
    public static final String TYPE = decodeString( decodeChars( "" ) );
    /**
     * Keeps duplicate requests from being queued: it is set true on the first request and changed
     * afterwards only through setThumbnailRequested.
     */
    private boolean thumbnailRequested;
    private ImageIcon thumbnail;
    private int width, height;
    private static final Logger LOG = LogManager.getLogger( decodeString( decodeChars( "" ) ) );


   public PresentationNode( File file )
    {
        super( file );
        // Width and height stay -1 until a setter stores a real size.
        this.width = -1;
        this.height = -1;
        this.thumbnailRequested = false;
    }

   public Icon getSmallIcon()
    {
        return PropertiesType.getSmallIcon( );
    }

    public Icon getLargeIcon()
    {
        return PropertiesType.getLargeIcon( );
    }

    /**
     * Reading the size goes through getThumbnail first, so it can start a thumbnail request; until
     * sizes are stored it returns -1.
     */
    public int getWidth()
    {
        this.getThumbnail();
        return this.width;
    }

    public int getHeight()
    {
        this.getThumbnail();
        return this.height;
    }

    public Icon getThumbnail()
    {
        if ( this.thumbnail == null )
        {
            if ( !thumbnailRequested )
            {
                this.thumbnailRequested = true;
                ThumbnailLoader.getInstance().requestThumbnail( this );
            }
            // Until an image is stored, the superclass thumbnail is returned; this branch runs on
            // every such call, but only the first one queues a request.
            return super.getThumbnail();
        }
        return this.thumbnail;
    }

    /**
     * Flips bits of a single-character input only, using this class's own value; longer input is
     * unchanged.
     */
    private static char[] decodeChars( String text )
    {
        char chars[] = text.toCharArray();
        if ( chars.length == 1 )
            chars[0] ^= 58;
        return chars;
    }

    /**
     * Transforms the array in place on a repeating five-position cycle with this class's own
     * values, then interns the result.
     */
    private static String decodeString( char chars[] )
    {
        int length = chars.length;
        for ( int index = 0; index < length; index++ )
        {
            switch ( index % 5 )
            {
                case 0:                    chars[index] ^= 37;                    break;
                case 1:                    chars[index] ^= 81;                    break;
                case 2:                    chars[index] ^= 89;                    break;
                case 3:                    chars[index] ^= 16;                    break;
                default:                    chars[index] ^= 58;                    break;
            }
        }
        return( new String( chars ) ).intern();
    }

    /**
     * Package-level write access to private state; each setter returns the value it just assigned.
     */
    static boolean setThumbnailRequested( PresentationNode param, boolean flag )
    {
        return param.thumbnailRequested = flag;
    }

    static ImageIcon setThumbnail( PresentationNode param, ImageIcon imageIcon )
    {
        return param.thumbnail = imageIcon;
    }

    static int setWidth( PresentationNode param, int i )
    {
        return param.width = i;
    }

    static int setHeight( PresentationNode param, int i )
    {
        return param.height = i;
    }

    static Logger getLogger()
    {
        return LOG;
    }

    /**
     * Package-level read access, returning the stored fields directly without starting a thumbnail
     * request.
     */
    static ImageIcon getThumbnail( PresentationNode param )
    {
        return param.thumbnail;
    }

    static int getWidth( PresentationNode param )
    {
        return param.width;
    }

    static int getHeight( PresentationNode param )
    {
        return param.height;
    }
}
