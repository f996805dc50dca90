package com.lorrodor.shasta.ui2;

import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Cursor;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.util.LoggerFactory;

/** An extension of JPanel which sensibly locates and displays a text
 * document.
 *
 */
public class DocumentPanel extends JPanel {

    private HtmlTextPane htmlPane;
    private QCardLayout cardLayout = new QCardLayout();

    public DocumentPanel( JComponent ContentComponent, JComponent LoadingComponent ) {
        super();
        setLayout( cardLayout );

        htmlPane = new HtmlTextPane( null );
        htmlPane.setMargin( new Insets( 0, 0, 0, 0 ) );
        htmlPane.setContentType( texts[1] );
        htmlPane.setEditable( false );
        htmlPane.setFocusable( false );
        add( new JScrollPane( htmlPane ), htmlCard );

        add( new JScrollPane( ContentComponent ), contentCard );

        add( new JScrollPane( LoadingComponent ), loadingCard );
    }

    public void loadFromString( String urlString ) {
        URL url = null;
        try {
            url = new URL( urlString );
        }
        catch( Exception e ) {
            log.info( texts[0] + urlString );
            cardLayout.show( this, contentCard );
        }
        load( url );
    }

    public void load( URL url ) {
        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
        cardLayout.show( this, loadingCard );
        DocumentPageLoader loader = new DocumentPageLoader( this, url, this );
        loader.start();
    }

    static HtmlTextPane getHtmlPane( DocumentPanel panel ) {
        return panel.htmlPane;
    }

    static QCardLayout getCardLayout( DocumentPanel panel ) {
        return panel.cardLayout;
    }

    static Logger getLog() {
        return log;
    }

    private static final String contentCard = fromXorChars(toXorChars(""));
    private static final String loadingCard = fromXorChars(toXorChars(""));
    private static final String htmlCard = fromXorChars(toXorChars(""));
    private static Logger log = LoggerFactory.getLogger( fromXorChars(toXorChars("")) );
    
    private static final String[] texts = buildTexts();

    private static String[] buildTexts() {
        String[] result = new String[2];
        
        result[0] = fromXorChars(toXorChars(""));
        result[1] = fromXorChars(toXorChars(""));

        return result;
    }

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x18;
        }
        return result;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "KdK\u0001\u0018".charAt(i % 5);
        }

        return new String(chars).intern();
    }
}
