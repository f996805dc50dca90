/*
 * Turns a set of image files into a document with one page per file. build takes a new document
 * node, seeds it from defaults and then from the current project document, and sizes it from the
 * source. For each file it loads the image and wraps it in a marked entry panel inside a page
 * sequence. That sequence goes on a new page, which is appended to the document's page group. The
 * source's option flag decides whether a Feature2 is applied to each page. Its numeric value sets
 * both the trailing space and the page duration. The finished document goes to the sink.
 */
package com.lorrodor.shasta.capture2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.view.AbstractNodeHandler;
import com.lorrodor.shasta.view.Alignment;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.Feature2;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.EntryPanel;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageSequence;
import com.lorrodor.shasta.view.ProjectManager;
import com.lorrodor.shasta.view.Target;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;

import org.apache.log4j.Logger;

public class ImageImporter
    extends PageAction
    {

    // ===========================================================
    // Static Constants
    // ===========================================================

    private static final String [] strings =
        {
        decode( "" ),
        decode( "" )
        };

    private static Logger log = LogHelper.getLogger( decode( "" ) );

    // ===========================================================
    // Member Variables
    // ===========================================================

    private FilePage source;

    // ===========================================================
    // Constructor
    // ===========================================================

    public ImageImporter( FilePage source )
        {
        this.source = source;
        }

    // ===========================================================
    // Methods for super-class PageAction
    // ===========================================================

    @Override
    public void build( ResultSink sink )
        {
        AbstractNodeHandler handler =
            MainApplication.getApplication().getViewletProjectDocumentType();

        Dimension size = source.getSize();

        BaseDocument doc = handler.getNode();
        doc.initDefaults();
        // This runs after initDefaults, so any value copyFrom writes replaces the default set just
        // before it.
        doc.copyFrom( ProjectManager.getInstance().getDocument() );

        doc.setWidth( size.width );
        doc.setHeight( size.height );

        GroupItem pages = doc.getPages();

        File [] files = source.getFiles();

        boolean option = source.isOption();

        double value = source.getValue();
        log.debug( strings[1] + option + strings[0] + value + "" );

        // for each file create a page.
        for ( int i = 0; i < files.length; i++ )
            {
            File file = files [i];
            BufferedImage img = null;
            // A file that fails to load is only logged at debug level. img stays null, and the
            // loop still builds a page for that file, passing null to addImage.
            try { img = ImageUtils.loadImage( file ); }
            catch ( Exception E ) { log.debug( E ); }

            // new page.
            Page page = new Page();

            String name = file.getName();

            Alignment align = Alignment.DEFAULT;

            EntryPanel lv = new EntryPanel();
            lv.load( (DocumentItem)doc );
            lv.setMarked( true );

            lv.setName( name );
            lv.setPicture( doc.addImage( img, name ) );
            // The cast truncates toward zero: a value of 2.9 gives 2 here and also for the page
            // duration below.
            lv.setTrailingSpace( (int)( value ) );

            // create a page sequence.
            PageSequence seq = new PageSequence();
            seq.setContext( (DocumentItem)doc );
            seq.setAlignment( align );
            seq.addPage( lv );

            // attach to page.
            page.setParent( (DocumentItem)pages.getParentNode() );
            // Each page is parented to the node that owns the page group before initPage runs.
            // finish comes only after the optional feature, so the feature is applied to a page
            // not yet finished.
            page.initPage();
            page.setSequence( seq );
            page.setDuration( (int)( value ) );

            // optionally apply the feature.
            if ( option )
                {
                Feature2 fp = new Feature2();
                fp.apply( page );
                }
            page.finish();

            // Pages are appended in file-array order, so the document's page order follows the
            // source's file order.
            pages.addChild( (Target)page );
            }

        sink.accept( doc );
        }

    // ===========================================================
    // Static "Constant String" Methods
    // ===========================================================

    private static char[] toChars( String S_ )
        {
        // A one-character input gets an extra XOR with the same key decode uses at every fifth
        // position, so that character is XORed twice in all.
        char[] C = S_.toCharArray();
        if ( C.length == 1 )
            C[ 0 ] = (char)( C[ 0 ] ^ 0x35 );
        return ( C );
        }

    /**
     * Each character is XORed with one of five fixed keys, chosen by its index modulo 5 and
     * cycling, and the result is interned.
     */
    private static String decode( String S_ )
        {
        char[] C = toChars( S_ );
        for ( int i = 0; i < C.length; i++ )
            {
            char c = C[i];
            int x = 0;
            switch ( i % 5 )
                {
                case 0:
                    x = 0x48;
                    break;
                case 1:
                    x = 0x4D;
                    break;
                case 2:
                    x = 0x31;
                    break;
                case 3:
                    x = 0x50;
                    break;
                default:
                    x = 0x35;
                    break;
                }
            C[i] = (char)( c ^ x );
            }
        return ( new String( C ).intern() );
        }

}
