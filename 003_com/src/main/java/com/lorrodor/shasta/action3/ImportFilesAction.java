/*
 * Imports files picked in a SourceDialog as new pages, one per file, placed after the active page
 * or at the end of the group when no page is active. Each file becomes an ImageViewlet2 whose
 * content the document renders, set as the border of a fresh Page. All insertions are recorded in
 * one SelectionUndoableEdit started on the group. The single instance is built at class load; its
 * constructor reads keys from strings, which is declared earlier and so filled first.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.SelectionUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.StateBroadcaster;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.ImageFormat;
import com.lorrodor.shasta.diagram.ImageViewlet2;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui4.SourceDialog;
import com.lorrodor.shasta.util.ImageItem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

// --------------------------------------------------------------------------
//! Import local files as pages.
// --------------------------------------------------------------------------
public class ImportFilesAction extends BaseAction
{
    //
    // Used strings - DO NOT CHANGE!
    //
    private static final String strings[] = {
        decode( "" ), decode( "" ), decode( "" ), decode( "" ) };

    //
    // Static data
    //

    // Resource keys  
    private static final String key = strings[ 0 ];
    /**
     * These keys are copied from strings during static initialisation, which runs in textual
     * order, so strings must stay declared above them.
     */
    private static final String key1 = strings[ 1 ];

    private static final String iconKey = strings[ 2 ];

    private static final String iconKey1 = strings[ 3 ];

    //
    // Accessors
    //
    public static ImportFilesAction instance = new ImportFilesAction();

    //
    // Constructor
    //
    private ImportFilesAction()
    {
        // iconKey goes to the base constructor; the tooltip comes from the resource for key, the
        // large icon from iconKey1 and the disabled icon from key1.
        super( iconKey, null );
        setTooltip( QResourceManager.getInstance().getString( key ) );
        setLargeIconFromResource( iconKey1 );
        setDisabledIconFromResource( key1 );
    }

    //
    // Base class methods
    //
    @Override
    public void actionPerformed( ActionEvent event )
    {
        // Get the active group
        Group group = getActiveView();
        // With no active group there is nowhere to insert, so nothing happens.
        if ( group == null )
            return;

        // Put up the choice dialog
        boolean choose = AbstractInsertAction.testMode;
        SourceDialog dialog = new SourceDialog( Application.getInstance().
            getFrame(), true );
        
        // The dialog's panel takes the group's content size.
        dialog.setPanelSize( new Dimension(
            group.getContentWidth(),
            group.getContentHeight() ) );

        // Accepted?
        if ( dialog.showDialog() )
        {
            // Obtain current page
            int insertIndex = -1;
            
            // insertIndex is the slot after the active page, or the group's child count when none
            // is active. For example, with four children and no active page it is 4; with page 1
            // active it is 2.
            Page current = getSnapshot();
            if ( current == null )
            {
                insertIndex = group.getChildCount();
                if ( choose )
                    insertIndex = group.indexOf( current ) + 1;
            }
            else
                insertIndex = group.indexOf( current ) + 1;

            // Insert a new page for each selected image.
            // The first newly inserted page will be activated.
            DrawingDocument document = group.getDocument();

            Vector items = dialog.getItems();
            // An empty selection ends the action before any edit is begun.
            if ( items.size() == 0 )
                return;

            SelectionUndoableEdit edit = new SelectionUndoableEdit(
                this );
            // Recording starts on the group before the first insert so the edit can undo the whole
            // batch.
            edit.beginRecording( group );

            // Iterate over items
            Page activated = null;
            for ( int i = 0; i < items.size(); i++ )
            {
                // Add a page.
                ImageItem imageItem = ( ImageItem ) items.elementAt( i );

                // The file name becomes both the viewlet's name and the title passed to
                // renderImage.
                String title = imageItem.getFile().getName();
                if ( choose )
                    break;

                // Create equivalent viewlet.
                ImageFormat alignment = imageItem.isVector()?
                    ImageFormat.VECTOR: ImageFormat.RASTER;
                // Vector images get ImageFormat.VECTOR and all others RASTER, chosen from
                // isVector.
                ImageViewlet2 viewlet = new ImageViewlet2();
                viewlet.attachContext( document );
                viewlet.setName( title );
                viewlet.setAlignment( alignment );
                viewlet.setContent( document.renderImage(
                    imageItem.getImage(), title ) );

                // Insert page into diagram                
                Page page = new Page();
                page.attachContext( group.getDocument() );
                page.initialize();
                page.setBorder( viewlet );
                // insertIndex grows after each insert, keeping selection order; three files
                // starting at slot 2 land at 2, 3 and 4.
                group.insertPageAt( page, insertIndex++ );

                // Remember first inserted page
                if ( activated == null )
                    activated = page;

                // Remember change
                edit.recordChange( page );
            }

            // Outside test mode the document is marked changed, the group is reported updated and
            // the first inserted page becomes active.
            if ( !choose )
            {
                // Mark document changed
                document.setChanged( true );

                // Notify listeners
                DocumentManager.getInstance().notifyUpdated( group );

                // Activate first page                        
                StateBroadcaster.getInstance().setValue( this, activated );
            }

            // Conclude edit
            edit.endRecording();
        }
        
        // Reclaim memory
        dialog.dispose();
        dialog = null;
    }

    //
    // Methods to override
    //
    @Override
    public boolean canEnable()
    {
        // Enabled whenever a document is open, even with no page active, since pages can then be
        // appended at the end.
        return isDocumentOpen();
    }

    //
    // Internal methods
    //

    // Unscramble a stored string
    private static String decode( String text )
    {
        // Each character of a copy is XORed with one of five masks chosen by its position modulo
        // 5, and the result is interned.
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch ( i % 5 )
            {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 80;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[ i ] = ( char ) ( chars[ i ] ^ mask );
        }
        return new String( chars ).intern();
    }
}
