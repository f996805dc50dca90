/*
 * Provides a singleton Swing action that lets the user pick image files and inserts them into the
 * active item group as one undoable edit. actionPerformed shows a modal FileSelectDialog sized to
 * the group and works out an insert index from the current page. It then builds a FileImportTask
 * from the files, preview flag, scale, group, edit and index, and posts it to the event queue
 * inside a PanelRefresher before blocking on a modal ProgressDialog. After that dialog returns, it
 * marks the host document loaded, announces the group change, selects an inserted child and
 * commits the edit.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui4.FileSelectDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class ImportImagesAction2 extends BaseAction
{
	private static final String[] strings;
	
	public static final String name;
	
	private static Logger log;

	private static final String progressTitle;

	private static final String doneMessage;

	public static ImportImagesAction2 instance;
	
	/**
	 * The order here matters: strings must be filled before instance is created, because the
	 * private constructor reads entries 3, 1, 0 and 2.
	 */
	static
	{
		String[] values = new String[4];
		name = decode( prepare( "" ) );
		values[0] = decode( prepare( "" ) );
		values[1] = decode( prepare( "" ) );
		values[2] = decode( prepare( "" ) );
		values[3] = decode( prepare( "" ) );
		strings = values;
		log = LoggerFactory.getLogger( decode( prepare( "" ) ) );
		progressTitle = QResourceManager.getInstance()
			.getString( decode( prepare( "" ) ) );
		doneMessage = QResourceManager.getInstance()
			.getString( decode( prepare( "" ) ) );
		instance = new ImportImagesAction2();
	}
	
	private ImportImagesAction2()
	{
		super( strings[3], null );

		setShortDescription( QResourceManager.getInstance().getString( strings[1] ) );
	
		setSmallIconFromPath( strings[0] );
		
		setDisabledIconFromPath( strings[2] );
 	}
	
	public void actionPerformed( ActionEvent e )
	{
		logExecution();
			
		// changes view hierarchy.
		
		ItemGroup group = getActiveSession();
		if( group == null )
			return;
		
		FileSelectDialog dialog =
			new FileSelectDialog(
				BaseApplication.getInstance().getFrame(),
				true,
				group.getSize() );
		
		dialog.setDisplaySize( group.getSize() );
		
		boolean ok = dialog.showModal();
		if( ok )
		{
			// The insert index is just after the current page when there is one, otherwise the end
			// of the group; a page at index 2 puts the images in from index 3.
			int position = -1;

			Page page = getCurrentSettings();
			
			// count keeps the child total from before the import, so the selection step below can
			// tell whether anything was added.
			int count = group.getChildCount();
			if( page == null )
			{
				position = group.getChildCount();
				if( LoggerFactory.stopFlag != 0 )
					position = group.indexOfChild( page ) + 1;
			}
			else
				position = group.indexOfChild( page ) + 1;
			
			Document2 doc = group.getHostPanel();

			File[] files = dialog.getSelectedFiles();
			boolean preview = dialog.isPreviewEnabled();
			double scale = dialog.getScale();
			
			// When no files are chosen the method returns before any edit or task is created, so
			// nothing is queued or committed.
			if( files.length == 0 )
				return;
			
			ListUndoableEdit edit = new ListUndoableEdit( this );

			FileImportTask job =
				new FileImportTask( files, preview, scale, group, edit, position );
			// The task is posted before showModal below, which blocks this handler until the
			// progress dialog closes.
			SwingUtilities.invokeLater( new PanelRefresher( this, job ) );
			
			ProgressDialog progress =
				new ProgressDialog( BaseApplication.getInstance().getFrame(), progressTitle );
			progress.showModal();
			
			doc.setLoaded( true );
			
			DocumentManager.getInstance().notifyUpdated( group );
					
			// Select the first item.
			
			Node child = null;
			// If the group grew, the first new child sits at position; otherwise the node before
			// position is chosen, and at position 0 child stays null. Example: 4 children, page at
			// index 1, two images: position 2, count 4, now 6 children, so child 2 is selected.
			if( group.getChildCount() > count )
				child = group.getChildAt( position );
			else
			if( position > 0 )
				child = group.getChildAt( position - 1 );
			SelectionManager.getInstance().select( this, child );
			
			// Commit comes last, after the update notice and the selection.
			edit.commit();
		}

		dialog.dispose();
		dialog = null;
	}
	
	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled();
	}
	
	/**
	 * Package-level accessors for the two resource texts looked up in the static block.
	 */
	static String getTitle()
	{
		return progressTitle;
	}

	static String getMessage()
	{
		return doneMessage;
	}
	
	/**
	 * Only a one-character input is changed here, its single char XORed with 0x26; longer or empty
	 * input comes back as a new char array for decode to rewrite.
	 */
	private static char[] prepare( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length == 1 )
			chars[0] ^= 0x26;
		return chars;
	}
	
	// XOR-decodes an embedded string with a repeating five-value key.
	private static String decode( char[] chars )
	{
		// The key is chosen by index modulo 5, so characters 0, 5, 10 and so on share a key; the
		// array passed in is overwritten and the result is interned.
		for( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 54;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 111;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 38;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
}
