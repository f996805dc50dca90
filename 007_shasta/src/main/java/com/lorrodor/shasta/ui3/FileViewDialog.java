/*
 * Modal, resizable dialog that reads a text file from the install directory and shows it in a
 * white, scrollable text area with margins. The file name joins the root directory, the
 * capitalized application vendor and the suffix held in messageKeys[1]. If reading fails, the
 * error is logged, showFallback is called, and the area shows an empty string. The logger name,
 * the title resource key and both messageKeys entries are built during static initialisation by
 * XOR-ing characters with the five-entry keys table.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.SingleButtonDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class FileViewDialog extends SingleButtonDialog
{
    private static final char[] keys =
        {34, 47, 59, 43, 65};
    private static final Logger logger;
    private static final String title;
    private static final String[] messageKeys = { decodeString( decodeChars( "" ) ), decodeString(
        decodeChars( "" ) ) };
    protected JButton closeButton;
    private JTextArea textArea;

    public FileViewDialog( Dialog parent )
    {
        super( parent, title, true );
        setResizable( true );
        setSize( 500, 400 );
        buildDialog();
        // Only the constructor that takes a Dialog parent attaches this component listener. The
        // listener is given this dialog, which exposes its text area through getTextArea.
        addComponentListener( new TargetScrollListener( this ) );
    }

    public FileViewDialog( Frame parent )
    {
        super( parent, title, true );
        setResizable( true );
        setSize( 500, 400 );
        buildDialog();
    }

    @Override
    protected JComponent createMainComponent()
    {
        boolean b = (LoggerFactory.stopFlag != 0);
        String message = "";
        BufferedReader reader = null;
        try
        {
            // the text file is named after the vendor and lives in the install directory
            String vendor = StringUtils2.capitalize( BaseApplication.getInstance().getVendor() );
            String fileName = QSystemUtilities.getRootDir() + File.separator + vendor + messageKeys[ 1 ];
            reader = new BufferedReader( new FileReader( fileName ) );
            String line = null;
            StringBuffer text = new StringBuffer();
            for( ;; )
            {
                line = reader.readLine();
                if ( line == null )
                    break;
                // readLine strips line endings, so each line gets a "\n" put back, and any text
                // that was read ends with a newline.
                text.append( line );
                text.append( "\n" );
                if ( b )
                    break;
            }
            message = text.toString();
        }
        catch( Exception e )
        {
            // Any exception, including a missing file, is logged with messageKeys[0] as the
            // message. message stays empty, so the text area is still built.
            logger.error( messageKeys[ 0 ], e );
            showFallback();
        }
        finally
        {
            // Runs on success and on failure. reader is still null here when the FileReader
            // constructor threw.
            StreamUtils.closeQuietly( reader );
        }
        textArea = ComponentFactory.createTextArea( message );
        textArea.setOpaque( true );
        textArea.setBackground( Color.WHITE );
        textArea.setMargin( new Insets( 10, 10, 10, 10 ) );
        JScrollPane scrollPane = new JScrollPane( textArea );
        scrollPane.scrollRectToVisible( new Rectangle( 0, 0 ) );

        return scrollPane;
    }

    static JTextArea getTextArea( FileViewDialog v )
    {
        return v.textArea;
    }

    /**
     * Flips a one-character string with 0x41 before the keyed pass; strings of any other length
     * pass through unchanged.
     */
    private static char[] decodeChars( String str )
    {
        char[] chars = str.toCharArray();
        if( chars.length == 1 )
            chars[ 0 ] = (char) ( ( (int) chars[ 0 ] ) ^ 0x41 );
        return chars;
    }

    /**
     * XORs each character in place with keys[i % 5], cycling through the five keys, then interns
     * the resulting string.
     */
    private static String decodeString( char[] chars )
    {
        for( int i = 0, n = chars.length; i < n; i++ )
        {
            chars[ i ] = (char) ( chars[ i ] ^ ( (char) ( keys[ i % 5 ] ) ) );
        }
        return new String( chars ).intern();
    }

    /**
     * Builds the logger name and the title resource key with the same two steps as decodeChars and
     * decodeString, written out inline.
     */
    static
    {
        {
            String str = "";
            char[] chars = str.toCharArray();
            if( chars.length == 1 )
                chars[ 0 ] = (char) ( ( (int) chars[ 0 ] ) ^ 0x41 );
            for( int i = 0, n = chars.length; i < n; i++ )
            {
                chars[ i ] = (char) ( chars[ i ] ^ ( (char) ( keys[ i % 5 ] ) ) );
            }
            logger = LoggerFactory.getLogger( new String( chars ).intern() );
        }
        {
            String localString = "";
            char[] chars = localString.toCharArray();
            if( chars.length == 1 )
                chars[ 0 ] = (char) ( ( (int) chars[ 0 ] ) ^ 0x41 );
            for( int i = 0, n = chars.length; i < n; i++ )
            {
                chars[ i ] = (char) ( chars[ i ] ^ ( (char) ( keys[ i % 5 ] ) ) );
            }
            title = QResourceManager.getInstance().getString( new String( chars ).intern() );
        }
    }
}
