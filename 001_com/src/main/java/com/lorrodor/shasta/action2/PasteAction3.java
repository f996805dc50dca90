/*
 * Action that pastes clipboard text into the text pane of the current text viewlet. isApplicable
 * allows it only when a viewlet and its pane exist and the system clipboard holds string data.
 * actionPerformed pastes, refreshes the viewlet and repaints the pane's container. The constructor
 * arguments, icon paths and logger name come from strings decoded in the static block.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;

public class PasteAction3 extends com.lorrodor.shasta.ui.action.ModelBaseAction
{
    private static final String[] strings;
    public static PasteAction3 instance;
    private static Logger log;

    protected PasteAction3() 
    {
        // Decoded entries 4 and 2 go to the superclass, and entries 3 and 1 are used as icon
        // paths.
        super( strings[4] , strings[2] );

        setSmallIconFromPath( strings[3] );
        setDisabledIconFromPath( strings[1] );
    }


    public void actionPerformed( ActionEvent e )
    {
        logExecution();

        // Without a current viewlet or pane, the method returns before the pane is touched.
        TextViewlet view = getCurrentModel();

        if( view == null ) {
            return;
        }

        JTextPane pane = getTextPane();

        if( pane == null ) {
            return;
        }

        pane.paste();

        // The viewlet is refreshed after the pane changes. The parent container, if there is one,
        // is then invalidated and repainted.
        view.refresh();

        Container c = pane.getParent();

        if( c != null )
        {
            c.invalidate();
            c.repaint();
        }
    }


    /**
     * The text pane of the selected text box (as 008 action2.PasteAction); the rich text
     * dialog's paste action (ui4.PasteAction) returns its own editor.
     */
    public JTextPane getTextPane()
    {
        TextViewlet view = getCurrentModel();
        return view != null ? view.getTextPane() : null;
    }


    @Override
    public boolean isApplicable()
    {
        if ( getCurrentModel() == null ) {
            return false;
        }

        if ( getTextPane() == null ) {
            return false;
        }
        try
        {

            // These clipboard calls can throw, for example HeadlessException without a display or
            // IllegalStateException if the clipboard is unavailable. The outer catch logs these,
            // and the method falls through to false.
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            Clipboard clipboard = toolkit.getSystemClipboard();

            Transferable contents = clipboard.getContents( null );


            if( contents == null ) {
                return false;
            }


            // Only the string flavour is requested. An UnsupportedFlavorException or IOException
            // is logged and makes the result false.
            Object transferData = null;

            try {

                // This assumes that we are interested in text.

                transferData = contents.getTransferData( DataFlavor.stringFlavor );

            }
            catch( Exception ex ) {

                log.error( ex );

                return false;

            }


            // Returns true only when the transferred object is a String.
            return transferData instanceof String;

        }
        catch( Exception ex ) {

        log.error( strings[ 0 ], ex );

        }


        return false;

    }


    // First step of the string decoding: strings shorter than two characters get their first character flipped.
    private static char[] decodeToChars( String s )
    {
        // An empty string passes through unchanged. A one-character string is XORed twice: with
        // 0x46 here and with key 51 at position 0 in decodeToString. Longer strings get only the
        // second step.
        char[] chars = s.toCharArray();

        if( chars.length == 1 ) {
            chars[0] ^= 0x46;
        }

        return chars;
    }


    // Second step of the string decoding: XOR with a repeating five-value key.
    private static String decodeToString( char[] chars )
    {
        // The key is chosen by position; for example, character 9 uses 9 % 5 = 4, which is key 70.
        // The result is interned.
        for( int i = 0; i < chars.length; i++ ) {
            int key;

            switch( i % 5 ) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 70;
                    break;
            }

            chars[i] = (char)( chars[i] ^ key );
        }

        return new String( chars ).intern();
    }


    static
    {

        // The constructor reads entries 1 to 4, and the outer error log in isApplicable uses entry
        // 0.
        String[] __strings = {
        decodeToString( decodeToChars( "" ) )
        , decodeToString( decodeToChars( "" ) )
        , decodeToString( decodeToChars( "" ) )
        , decodeToString( decodeToChars( "" ) )
        , decodeToString( decodeToChars( "" ) )
        };
        strings = __strings;
        // The logger is set before any instance exists, and isApplicable uses it only on its error
        // paths.
        log = LoggerFactory.getLogger( decodeToString( decodeToChars( "" ) ) );
        // Comes after the strings assignment, because the constructor reads the strings.
        instance = new PasteAction3();
    }


}
