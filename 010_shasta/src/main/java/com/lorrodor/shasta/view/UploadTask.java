/*
 * Packages the open document's supported files into a zip and uploads it to ViewletService on a
 * background thread. Progress runs 0–10 while zipping, 10–99 through a ProgressBarUpdater during
 * upload, and 100 at the end. Between steps the task checks progress.isPaused() and returns early;
 * result and error then both stay null, and stop() is not called. run() records any exception and
 * always posts a SaveFinishedTask to the Swing event thread, which can read getError and
 * getViewlet.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.viewletcentral.QViewletInfo;
import com.lorrodor.shasta.viewletcentral.ViewletException;
import com.lorrodor.shasta.viewletcentral.ViewletService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.swing.SwingUtilities;

import org.apache.soap.SOAPException;
import org.apache.soap.util.mime.ByteArrayDataSource;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.soap.ServerException;
import com.lorrodor.shasta.util.StreamUtils;

class UploadTask extends Thread
{
	private SettingItem config;
	private PageDocument store;
	private ViewletDescriptor result;
	private Task progress;
	private Exception error;
	/**
	 * Indexes as used below: [0] Task title, [1] error log message, [2] package file-name suffix,
	 * [3] log line for a tolerated server failure, [4] mime-type log prefix, [5] mime type.
	 */
	private static final String[] strings = {
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
	};

	// Decodes an embedded string by XOR-ing each character with a rotating key
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; ++i )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 123; break;
				case 1: key = 87; break;
				case 2: key = 28; break;
				case 3: key = 101; break;
				default: key = 66; break;
			}
			chars[ i ] = (char)( chars[ i ] ^ key );
		}
		return new String( chars ).intern();
	}

	public UploadTask( SettingItem config )
	{
		this.config = config;
		store = (PageDocument)(DocumentController.getInstance().getDocument());
		progress = new Task( strings[0] );
	}

	/**
	 * The determinate 0–100 range is configured before the worker thread starts.
	 */
	public void start()
	{
		progress.setMessage( RecentFileList.getDefaultLabel() );
		progress.setProgress(0);
		progress.setMinimum(0);
		progress.setMaximum(100);
		progress.setIndeterminate( false );
		progress.start2();
		super.start();
	}

	public void run()
	{
		try
		{
			packageAndUpload();
		}
		catch( Exception e )
		{
			error = e;
			RecentFileList.getLog().error( strings[1], e );
		}
		SwingUtilities.invokeLater( new SaveFinishedTask( this ) );
	}

	private void packageAndUpload() throws Exception 
	{
		result = null;
		File workDir = store.getWorkDir();
		// The package is written inside the work directory itself, named after the document's file
		// name plus a suffix.
		File packageFile = new File( workDir, store.getFileName() + strings[2] );
		ZipOutputStream zip = null;
		InputStream is = null;
		try
		{
			zip = new ZipOutputStream( new FileOutputStream( packageFile ) );
			File[] list = workDir.listFiles();
			for( int i = 0; i < list.length; ++i )
			{
				if( RecentFileList.isSupportedFile( list[ i ] ) )
				{
					// Entries use the bare file name, so the archive is flat.
					ZipEntry entry = new ZipEntry( list[ i ].getName() );
					is = new FileInputStream( list[ i ] );
					zip.putNextEntry( entry );
					StreamUtils.copyStream( is, zip );
					zip.closeEntry();
					// The stream is closed and nulled after each entry, so the finally block only
					// closes one left open by an exception mid-copy.
					if( is != null ) is.close();
					is = null;
				}
				if( progress.isPaused() ) return;
				// Zipping maps to 0–10; e.g. with 4 listed files, after i = 1 progress is (int)(10
				// × 2/4) = 5.
				progress.setProgress( (int)( 10.0 * ( ( i + 1.0f ) / list.length ) ) );
			}
			// Sets 10 even when the listing is empty and the loop never ran.
			progress.setProgress( 10 );
		}
		finally
		{
			StreamUtils.closeQuietly( is );
			// The zip must be flushed and closed here so the file read below is a complete
			// archive.
			StreamUtils.flushAndCloseQuietly( zip );
		}
		if( progress.isPaused() ) return;
		// The updater covers 10–99 and is attached to the service config only around the upload
		// call.
		ProgressBarUpdater updater = new ProgressBarUpdater( progress, 10, 99 );
		ViewletService service = null;
		FileInputStream fis = null;
		try
		{
			progress.setMessage( RecentFileList.getFolderLabel() );
			service = new ViewletService();
			service.login( config.getKey(), config.getValue(), config.getDefaultValue() );
			if( progress.isPaused() ) return;
			fis = new FileInputStream( packageFile );
			String mimetype = strings[5];
			RecentFileList.getLog().info( strings[4] + mimetype );
			ByteArrayDataSource bads = new ByteArrayDataSource( fis, mimetype );
			DataHandler dataHandler = new DataHandler( bads );
			// The data source has already consumed the stream, so it is closed right away.
			StreamUtils.closeQuietly( fis );
			fis = null;
			try
			{
				service.getConfig().addListener( updater );
				QViewletInfo viewletInfo = service.uploadViewlet( dataHandler );
				result = new ViewletDescriptor( viewletInfo );
				// Removed here on success and again in finally, so the listener is detached even
				// when the upload throws.
				service.getConfig().removeListener( updater );
			}
			catch( ViewletException e )
			{
				// A ViewletException whose SOAP cause targets a ServerException is only logged,
				// leaving result null with no error; any other failure is rethrown to run().
				if( e.getCause() instanceof SOAPException )
				{
					SOAPException e1 = (SOAPException)e.getCause();
					if( e1.getTargetException() instanceof ServerException )
					{
						RecentFileList.getLog().info( strings[3] );
					}
					else
					{
						throw e;
					}
				}
				else
				{
					throw e;
				}
			}
			if( progress.isPaused() ) return;
			progress.setProgress( 99 );
		}
		finally
		{
			try
			{
				if( service != null )
				{
					service.getConfig().removeListener( updater );
					service.logout();
				}
			}
			catch( Exception e )
			{
				// Cleanup failures are logged, not thrown, so they cannot replace the upload's
				// outcome.
				RecentFileList.getLog().error( e );
			}
			StreamUtils.closeQuietly( fis );
		}
		if( progress.isPaused() ) return;
		progress.setMessage( RecentFileList.getDirectoryLabel() );
		progress.setProgress( 100 );
		progress.stop();
	}

	public Exception getError()
	{
		return error;
	}

	public ViewletDescriptor getViewlet()
	{
		return result;
	}
}
