/*
 * Holds one bitmap as a document. The decoded image is kept strongly in a field until a backing
 * file exists, and after that only through a SoftReference, so the garbage collector may drop it
 * and getImage reads it again from the file. Loading decodes a file or stream into the strong
 * field. saveStream writes the image or copies the file, then moves the strong image to the soft
 * cache. Checksum and size are computed lazily and stored as XML attributes by writeItem and
 * readItem, so they can be known without decoding.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class BitmapSource extends AbstractDocument2
{
    static private Logger               log;

    /**
     * Attribute names used by writeItem and readItem, assigned in the static block.
     */
    public final static String          hashAttr;
    public final static String          widthAttr;
    public final static String          heightAttr;

    /**
     * Cached checksum where zero means not computed yet, so getHash recomputes it while it stays
     * zero; setImage resets it.
     */
    private long                        hash;
    private Dimension                   size;
    /**
     * Caches the garbage collector may clear; getImage and getIcon rebuild them on demand.
     */
    private SoftReference<BufferedImage> softImage;
    private SoftReference<ImageIcon>    softIcon;
    /**
     * Strong hold on an image that may not be written to a file yet; saveStream and getImage move
     * it into softImage.
     */
    private BufferedImage               image;

    public              BitmapSource()
    {
        image = null;
        softImage = null;
        softIcon = null;
        hash = 0;
    }

    public              BitmapSource( BufferedImage image )
    {
        this.image = image;
        softImage = null;
        softIcon = null;
        hash = 0;
    }

    @Override
    public DocumentType getType()
    {
        return ( ResourceDocumentType.INSTANCE );
    }

    @Override
    public boolean      equals( Object O )
    {
        // Base-class equality counts as equal outright; otherwise both must be the same concrete
        // class.
        if ( super.equals( O ) )
            return ( true );
        else
            if ( O == null || O.getClass() != getClass() )
            return ( false );

        BitmapSource     rhs = (BitmapSource)O;

        // Extension and checksum are compared first, and only matching checksums lead to the pixel
        // comparison, which may reload both images from disk.
        if ( !getDefaultExtension().equalsIgnoreCase( rhs.getDefaultExtension() ) )
            return( false );
        else if ( getHash() != rhs.getHash() )
            return( false );

        return ( ImageUtil2.samePixels( getImage(), rhs.getImage() ) );
    }

    @Override
    public Object       clone()
    {
        BitmapSource     clone = (BitmapSource)super.clone();

        // The clone gets its own SoftReference objects to the same still-live image and icon, so
        // clearing one copy's caches leaves the other's alone.
        clone.softImage = null;
        if ( this.softImage != null )
        {
            BufferedImage   softImage = this.softImage.get();

            if ( softImage != null )
                clone.softImage = new SoftReference<BufferedImage>( softImage );
        }
        clone.softIcon = null;
        if ( this.softIcon != null )
        {
            ImageIcon       softIcon = this.softIcon.get();

            if ( softIcon != null )
                clone.softIcon = new SoftReference<ImageIcon>( softIcon );
        }
        clone.size = null;
        if ( this.size != null )
            clone.size = (Dimension)this.size.clone();

        return ( clone );
    }

    @Override
    public void         setFile( File file )
    {
        File        current = getFile();

        // When switching away from an existing file, the image is pinned in the strong field
        // first, because afterwards getImage would read from the new file; the soft caches are
        // then dropped.
        if ( current != null && !current.equals( file ) && current.exists() )
        {
            image = getImage();
            clearCache();
        }
        super.setFile( file );
    }

    @Override
    public void         loadFile( Task task, File file )
        throws Exception
    {
        super.loadFile( task, file );
        // Decodes using the file's own extension, while loadStream uses the default extension.
        readFrom( file );
    }

    @Override
    public void         loadStream( Task task, InputStream is )
        throws Exception
    {
        super.loadStream( task, is );
        decodeFrom( is, getDefaultExtension() );
    }

    private void        readFrom( File file )
        throws Exception
    {
        BufferedInputStream bis = null;

        try
        {
            bis = new BufferedInputStream( new FileInputStream( file ) );
            decodeFrom( bis, FileUtils.getFileExtension( file ) );
        }
        finally
        {
            StreamUtils.closeQuietly( bis );
        }
    }

    private void        decodeFrom( InputStream is, String ext )
    {
        // Always replaces the strong field; getImage moves it to the soft cache afterwards.
        image = ImageUtil2.readImage( is, ext );
    }

    @Override
    public void         save( Task task )
        throws Exception
    {
        BufferedOutputStream
                    bos = null;

        try
        {
            bos = new BufferedOutputStream( new FileOutputStream( getFile() ) );
            saveStream( task, bos );
        }
        finally
        {
            StreamUtils.flushAndCloseQuietly( bos );
        }
    }

    @Override
    public void         saveStream( Task task, OutputStream out )
        throws Exception
    {
        BufferedImage      image = null;

        // Prefers the strong image, then a still-live soft one; both may be null once the cache is
        // cleared.
        if ( this.image != null )
            image = this.image;
        else if ( this.softImage != null )
            image = this.softImage.get();

        File            file = getFile();

        // With no image in memory but a file on disk, the file bytes are copied as they are
        // instead of decoding and re-encoding.
        if ( image == null && file != null && file.exists() )
        {
            FileUtils.copyFileToOutputStream( getFile(), out );
            if ( AbstractDocument2.verbose )
            {
                if ( image == null )
                    image = getImage();

                ImageUtil2.writeImage( out, getDefaultExtension(), image );
            }
        }
        else
        {
            if ( image == null )
                image = getImage();

            ImageUtil2.writeImage( out, getDefaultExtension(), image );
        }
        // once the file exists, hold the image only through a soft
        // reference (gc may flush it out, it is reloaded from the file)

        if ( this.image != null &&
             file != null && file.exists() )
        {
            this.softImage = new SoftReference<BufferedImage>( this.image );
            this.image = null;
        }

        super.saveStream( task, out );
    }

    @Override
    public void         close()
    {
        // Drops every hold on the image, so a later getImage must read the file.
        super.close();
        softImage = null;
        softIcon = null;
        image = null;
    }

    public void         clearCache()
    {
        // Only the soft caches go; a strong image stays, so content not yet saved is kept.
        softImage = null;
        softIcon = null;
    }

    public java.awt.image.BufferedImage
                        getImage()
    {
        if ( image != null )
            return ( image );

        BufferedImage      softImage = null;

        if ( this.softImage != null )
            softImage = this.softImage.get();

        // Cache empty or cleared: readFrom decodes the file into the image field, which is then
        // wrapped in a new soft reference and cleared, so the result is held only softly.
        if ( softImage == null )
        {
            try
            {
                readFrom( getFile() );
            }
            catch ( Exception E )
            {
                // Read failures are logged with the file path and rethrown unchecked, so getHash,
                // getSize and getIcon can also throw WrappedException.
                String      errMsg = errorPrefix + getFile().getAbsolutePath();

                log.error( errMsg, E );
                throw new WrappedException( E );
            }
            softImage = image;
            this.softImage = new SoftReference<BufferedImage>( softImage );
            image = null;
        }
        return ( softImage );
    }

    public void         setImage( java.awt.image.BufferedImage image )
    {
        this.image = image;
        this.softImage = null;
        this.softIcon = null;
        this.hash = 0;
    }

    public ImageIcon    getIcon()
    {
        ImageIcon           softIcon = null;

        if ( this.softIcon != null )
            softIcon = this.softIcon.get();

        // A live cached icon is returned straight away; otherwise one is built from getImage,
        // which may read the file, and cached softly.
        if ( softIcon == null )
            softIcon = new ImageIcon( getImage() );
        else
            return ( softIcon );

        this.softIcon = new SoftReference<ImageIcon>( softIcon );
        return ( softIcon );
    }

    public long         getHash()
    {
        // Example: a new BitmapSource has hash 0, so the first call loads the image and computes
        // the checksum, and later calls return the stored value.
        if ( hash == 0 )
        {
            BufferedImage      image = getImage();

            if ( image != null )
                this.hash = ImageUtil2.computeChecksum( image );
        }
        return ( hash );
    }

    public Dimension    getSize()
    {
        if ( size == null )
        {
            BufferedImage      image = getImage();

            if ( image != null )
                size = new Dimension( image.getWidth(), image.getHeight() );
        }
        return ( size );
    }

    @Override
    public void         writeItem( DocumentItem parent, Element child )
    {
        super.writeItem( parent, child );
        // The hash field is written as it stands, so it is 0 if getHash never ran and readItem
        // supplied none; size is written only when known.
        child.setAttribute( hashAttr, Long.toString( hash ) );
        if ( size != null )
        {
            child.setAttribute( widthAttr, Integer.toString( size.width ) );
            child.setAttribute( heightAttr, Integer.toString( size.height ) );
        }
    }

    @Override
    public void         readItem( DocumentItem parent, Element child )
        throws Exception
    {
        super.readItem( parent, child );
        hash = XmlUtils.getAttributeLong( child, hashAttr, 0L );
        size = null;

        int         width = XmlUtils.getAttributeInt( child, widthAttr, 0 );
        int         height = XmlUtils.getAttributeInt( child, heightAttr, 0 );

        // A zero or missing width or height leaves size null, so getSize falls back to decoding;
        // for example width 640 with height 0 gives null.
        if ( width != 0 &&  height != 0 )
            size = new Dimension( width, height );
    }

    static private final String errorPrefix;

    static
    {
        errorPrefix = unmask( toXorChars( "" ) );
        hashAttr = unmask( toXorChars( "" ) );
        heightAttr = unmask( toXorChars( "" ) );
        widthAttr = unmask( toXorChars( "" ) );
        log = DebugLog.getLogger( unmask( toXorChars( "" ) ) );
    }

    static private char[]       toXorChars( String source )
    {
        char[]          chars = source.toCharArray();

        // Only a one-character string has its character XORed with 0x50; empty or longer strings
        // pass through unchanged.
        if ( chars.length == 1 )
            chars[ 0 ] ^= 0x50;
        return chars;
    }

    // string table decoding
    static private String       unmask( char[] c )
    {
        // Each character is XORed in place with one of five keys chosen by its position modulo 5,
        // and the result is interned.
        for ( int i = 0, length = c.length; length > i; i++ )
        {
            int         key;

            switch ( i % 5 )
            {
                case 0: key = 0x12; break;
                case 1: key = 0x75; break;
                case 2: key = 0x6F; break;
                case 3: key = 0x31; break;
                default: key = 0x50; break;
            }
            c[ i ] = (char)( c[ i ] ^ key );
        }
        return ( new String( c ).intern() );
    }
}
