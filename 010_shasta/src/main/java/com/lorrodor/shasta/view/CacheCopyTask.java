/*
 * Copies the open document's working directory into a cache folder on a background thread and
 * reports per-file progress through a Task. The constructor captures the current PageDocument and
 * creates the Task. start() shows that Task before the thread begins. run() calls copyToCache,
 * stores any exception in error, and then always posts a CaptureImporter to the Swing event
 * thread, which can read getError and getResult. result is non-null only when the whole copy
 * finished.
 */
package com.lorrodor.shasta.view;

import java.io.File;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.util.FileUtils;

class CacheCopyTask extends Thread
{
	private FileItem config;
	private PageDocument store;
	private ViewletDescriptor result;
	private Task progress;
	private Exception error;
	
	/**
	 * Indexes as used below: [0] is logged when the cache folder cannot be cleared, [1] is the
	 * error log message, and [2] is the Task title.
	 */
	private static final String[] strings = {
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
				case 0: key = 28; break;
				case 1: key = 108; break;
				case 2: key = 124; break;
				case 3: key = 28; break;
				default: key = 126; break;
			}
			chars[ i ] = (char)( chars[ i ] ^ key );
		}
		// The result is interned, so equal decoded texts share one String instance.
		return new String( chars ).intern();
	}
	
	public CacheCopyTask( FileItem config )
	{
		this.config = config;
		store = (PageDocument)(DocumentController.getInstance().getDocument());
		progress = new Task( strings[2] );
	}
	
	public void start()
	{
		// The progress indicator is set up and shown on the calling thread before the worker
		// thread is launched.
		progress.setMessage( RecentFileList.getNoneLabel() );
		progress.start2();
		super.start();
	}
	
	public void run()
	{
		try
		{
			copyToCache();
		}
		catch( Exception e )
		{
			// The exception is kept for getError; the importer below is posted whether or not the
			// copy failed.
			error = e;
			RecentFileList.getLog().error( strings[1], e );
		}
		SwingUtilities.invokeLater( new CaptureImporter( this ) );
	}
	
	private void copyToCache() throws Exception
	{
		// Reset first, so any exception before the end leaves getResult returning null.
		result = null;
		File workDir = store.getWorkDir();
		// The cache folder reuses the work directory's own name under the configured path, e.g.
		// work dir /tmp/abc with path /cache gives /cache/abc.
		File cacheDir = new File( config.getPath(), workDir.getName() );
		if( ! cacheDir.exists() ) cacheDir.mkdirs();
		try
		{
			FileUtils.deleteContents( cacheDir );
		}
		catch( Exception e )
		{
			// A failure to clear old contents is only logged, and copying continues over whatever
			// is left.
			RecentFileList.getLog().info( strings[0] + cacheDir );
		}
		// Files are counted first so the bar can be determinate: each copied file adds one,
		// reaching fileCount at the end.
		int fileCount = countFiles( workDir );
		progress.setProgress(0);
		progress.setMinimum(0);
		progress.setMaximum(fileCount);
		progress.setIndeterminate( false );
		copyFiles( workDir, cacheDir );
		result = new ViewletDescriptor();
		// The URL points at the cache-file name resolved inside the copied folder, not at the
		// original in the work directory.
		File cacheFile = new File( cacheDir, store.getCacheFile().getName() );
		result.setViewletUrl( cacheFile.toURL().toString() );
		progress.setMessage( RecentFileList.getDirectoryLabel() );
		progress.stop();
	}
	
	Exception getError()
	{
		return error;
	}
	
	ViewletDescriptor getResult()
	{
		return result;
	}
	
	/**
	 * Counts regular files recursively through subdirectories; a null listing (unreadable or not a
	 * directory) counts as zero.
	 */
	private int countFiles( File dir )
	{
		int count = 0;
		File[] list = dir.listFiles();
		if( list != null )
		{
			for( int i = 0; i < list.length; ++i )
			{
				if( list[ i ].isFile() )
				{
					++ count;
				}
				if( list[ i ].isDirectory() )
				{
					count += countFiles( list[ i ] );
				}
			}
		}
		return count;
	}
	
	private void copyFiles( File dir, File target ) throws Exception
	{
		File[] list = dir.listFiles();
		for( int i = 0; i < list.length; ++i )
		{
			if( list[ i ].isFile() )
			{
				FileUtils.copyIntoDirectory( list[ i ], target, false, true );
				progress.incrementProgress();
			}
			if( list[ i ].isDirectory() )
			{
				// Subdirectories are mirrored by recursing with a target of the same name under
				// the current target.
				copyFiles( list[ i ], new File( target, list[ i ].getName() ) );
			}
		}
	}
}
