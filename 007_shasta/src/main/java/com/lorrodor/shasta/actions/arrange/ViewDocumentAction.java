/*
 * Singleton action that shows a PlaybackDialog for the current Document2 and, if it is confirmed,
 * opens the document's media file as a URL through BrowserLauncher. A document with no project
 * path gets an info message instead, and with no document execute returns at once. actionPerformed
 * records the call and runs execute only while the action is enabled.
 */
package com.lorrodor.shasta.actions.arrange;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.app.BrowserLauncher;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.playback.PlaybackDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.view.Document2;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.SwingUtilities;

public class ViewDocumentAction extends BackupLocator
{
	private static final String[] strings;

	public static ViewDocumentAction instance;
	
	/**
	 * strings is filled before instance is created, because the constructor reads entries 2, 3 and
	 * 1.
	 */
	static
	{
		String[] values = new String[4];
		values[0] = decode( "" );
		values[1] = decode( "" );
		values[2] = decode( "" );
		values[3] = decode( "" );
		strings = values;
		instance = new ViewDocumentAction();
	}
	
	protected ViewDocumentAction()
	{
		super( strings[2], null );

		setSmallIconResource( strings[3] );
		
		setDisabledIconResource( strings[1] );
	}
	
	public void actionPerformed( ActionEvent e )
	{
		recordExecution();
		
		if( !isEnabled() )
			return;
		
		execute();
	}
	
	@Override
	public void execute()
	{
		Document2 doc =
			(Document2) AppController.getInstance().getDocument();
		if( doc == null )
			return;
		
		if( doc.getProject().getPath() == null )
		{
			Dialogs.showInfo(
				QResourceManager.getInstance().getString( strings[0] )
 			);
			return;
		}
		
		PlaybackDialog dialog =
			new PlaybackDialog( BaseApplication.getInstance().getFrame(), getName3() );
	
		// The ResizeListener is posted before showModal blocks, so it runs on the event thread
		// after this call.
		SwingUtilities.invokeLater( new ResizeListener( this ) );
		
		boolean ok = dialog.showModal();
		if( ok )
		{
			try
			{
				// Any exception from building or opening the URL goes to ExceptionReporter instead
				// of leaving the action.
				URL url = doc.getMediaFile().toURL();
				
				BrowserLauncher.getInstance().openUrl( url );
			}
			catch( Exception e )
			{
				ExceptionReporter.getInstance().report( e );
			}
		}
	}
	
	// XOR-decodes an embedded string with a repeating five-value key.
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		// The key cycles through five values by index modulo 5; the char array is a copy of s, and
		// the result is interned.
		for( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch( i % 5 )
			{
				case 0:
					key = 19;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 44;
					break;
				default:
					key = 23;
					break;
			}
			chars[i] = (char) ( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
}
