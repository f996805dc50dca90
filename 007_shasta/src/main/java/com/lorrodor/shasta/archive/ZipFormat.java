/*
 * Builds an ItemDescriptor for a file. The item starts not loaded, with a localized title and a
 * fixed subtitle, and is marked loaded only when readArchiveType reports major version 2. If
 * archive info can then be read, ActivationManager maps its flag and message to a tooltip text:
 * null counts as activated and makes the item read-only, while any other text becomes its tooltip.
 * Read failures are logged at debug level and return the item as filled so far. Fixed texts and
 * the logger name come from a local decode table.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.archive2.ItemDescriptor;
import com.lorrodor.shasta.archive2.Version;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;

import org.apache.log4j.Logger;

public final class ZipFormat extends ArchiveConverter2
{

    /** The Constant strings. */
    private static final String[] strings = {
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ),
            decode( toChars( "" ) ) };

    /** The Constant description. */
    private static final String description = QResourceManager.getInstance().getString( decode( toChars( "" ) ) );

    /** The Constant logger. */
    private static Logger logger = LoggerFactory.getLogger( decode( toChars( "" ) ) );


    /**
     * Returns a fixed entry of the strings table.
     */
    public String getExtension()
    {
        return strings[3];
    }


    /**
     * Builds the item descriptor for the given file.
     * 
     * @param f
     *            the file to read
     * 
     * @return the item descriptor
     */
    @Override
    public ItemDescriptor read( File f )
    {
        ItemDescriptor fp = new ItemDescriptor( f, this );

        fp.setLoaded( false );
        fp.setTitle( description );
        fp.setSubtitle( strings[0] );

        Version archiveType = null;
        try
        {
            // Any exception while reading the type returns the item not loaded, with only its
            // title and subtitle set.
            archiveType = super.readArchiveType( f );
        }
        catch ( Exception e )
        {
            logger.debug( strings[2], e );
            return fp;
        }

        // A missing type, or any major version other than 2, returns the item not loaded; for
        // example, major 1 stops here.
        if ( archiveType == null || archiveType.getMajor() != 2 )
        {
            return fp;
        }

        fp.setLoaded( true );

        ActivationStatus archiveInfo = null;
        try
        {
            archiveInfo = super.readArchiveInfo( f );
        }
        catch ( Exception e )
        {
            logger.debug( strings[1], e );
            return fp;
        }

        // Without archive info the item stays loaded, with no read-only state or tooltip set here.
        if ( archiveInfo == null )
        {
            return fp;
        }

        String tooltip = ActivationManager.getInstance().getActivationMessage( archiveInfo.isValid(),
                archiveInfo.getMessage() );
        // A null activation message is the only case treated as activated.
        boolean activated = tooltip == null;

        // Read-only is set exactly when activated, and the tooltip only when it is not.
        fp.setReadOnly( activated );
        if ( !activated )
        {
            fp.setTooltip( tooltip );
        }

        return fp;
    }


    /**
     * Converts the encoded text to chars; a single char is XORed on its own.
     */
    private static char[] toChars( String str )
    {
        char[] val = str.toCharArray();
        if ( val.length == 1 )
        {
            // A one-char input gets this extra XOR before decode applies its own key.
            val[0] = (char) ( val[0] ^ 0x34 );
        }
        return val;
    }


    /**
     * XORs the chars with a repeating five-value key and returns the interned string.
     */
    private static String decode( char[] str )
    {
        for ( int i = 0, len = str.length; i < len; i++ )
        {
            // The key index repeats every five chars; char 5 uses the case 0 value again.
            switch ( i % 5 )
            {
                case 0:
                    str[i] = (char) ( str[i] ^ 0x6B );
                    break;
                case 1:
                    str[i] = (char) ( str[i] ^ 0x59 );
                    break;
                case 2:
                    str[i] = (char) ( str[i] ^ 0x5B );
                    break;
                case 3:
                    str[i] = (char) ( str[i] ^ 0x68 );
                    break;
                default:
                    str[i] = (char) ( str[i] ^ 0x34 );
                    break;
            }
        }
        return new String( str ).intern();
    }
}
