/*
 * Runs as a thread that uploads every file under a local directory to a remote directory,
 * recreating the subdirectory layout. run goes through connect, login and uploadFiles, checking
 * for a stop request between steps. Any FtpException becomes an event of type 0, and the
 * connection is closed at the end. uploadFiles lists the files, adds up their sizes, then for each
 * file positions the server with enterDirectories and sends it through uploadFile. uploadFile
 * reports progress as events of type 7.
 */
package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.base.BaseAction;
import com.lorrodor.shasta.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * FTP uploader thread
 */
public class FtpUploader extends FtpSession
{
    /**
     * Stored with the platform separator. remoteDirFor compares it with File.getAbsolutePath
     * results and strips its length plus one separator.
     */
    private String      localPath;
    private String      remotePath;
	/**
	 * A 1024-byte read buffer reused for every file; only the uploader thread uses it.
	 */
	private byte[]		buffer;

    public FtpUploader( FtpConfig config, String localPath, String remotePath )
    {
        // The thread name comes from this class's own table, which is static and so is ready
        // before the constructor runs.
        super( strings[0], config );

		this.localPath = toNativePath( localPath );
		this.remotePath = toRemotePath( remotePath );

        buffer = new byte[1024];
    }

    @Override
    public void run()
	{
        // Each early return still runs the finally block, so the session disconnects after a stop
        // or a failure. Event type 9 is reached only when every step completes with no stop
        // request.
        try
		{
            if ( isStopRequested()) return ;

            connect();
            if ( isStopRequested()) return ;

            login();
            if ( isStopRequested()) return ;

            if ( !uploadFiles()) return ;
            if ( isStopRequested()) return ;
        }
        catch ( FtpException e )
        {
            FtpEvent event = new FtpEvent( this, 0 );
            event.setException( e );
            dispatchEvent( event );
            return ;
        }
        finally
        {
            // Errors while disconnecting are swallowed, so they do not replace the event already
            // sent.
            try
			{
                if ( isConnected())
				{
                    disconnect();
                }
            }
            catch ( Exception e )
			{
                /* do nothing */
            }
        }

        dispatchEvent( new FtpEvent( this, 9 ));
    }

    protected boolean uploadFiles()
        throws FtpException
	{
        if ( !isConnected())
		{
            throw new FtpException( this, 2 );
        }
        
		File dir = new File( localPath );
        
		// A missing local directory fails with code 5; one for which FileUtil.containsNoFiles is
		// true fails with code 6.
		if ( !dir.exists())
		{
            throw new FtpException( this,
                                    5,
									localPath );
        }

        if ( FileUtil.containsNoFiles( dir ))
		{
            throw new FtpException( this,
                                    6,
                                    localPath );
        }

        Vector includedFiles = new Vector();
        collectFiles( dir, includedFiles );

        boolean b;
        // The sizes are summed first so that progress can be reported against the byte total of
        // the whole upload.
        long totalSize = 0;
        for ( int i = 0; i < includedFiles.size(); i++ )
        {
            totalSize += ((File) includedFiles.elementAt( i )).length();
            b = isStopRequested();
            if ( 0 != bypassFlag ) break;
            if ( b ) return false;
        }

        long totalCount = 0;
        for ( int i = 0; i < includedFiles.size(); i++ )
        {
            File file = (File) includedFiles.elementAt( i );

            b = enterDirectories( remoteDirFor( file ));
            if ( 0 != bypassFlag ) return b;
            if ( !b ) return false;

			// Event type 5 announces each file with its position, the file count, its path and its
			// size before any bytes are sent.
			FtpEvent event = new FtpEvent( this, 5 );
			event.setFileIndex( i );
			event.setFileCount( includedFiles.size());
			event.setFileName( file.getAbsolutePath());
			event.setFileSize( file.length());
            dispatchEvent( event );

            // totalCount carries across files, so progress events show bytes sent over the whole
            // upload.
            totalCount = uploadFile( file, totalCount, totalSize );

            if ( isStopRequested()) return false;
            if ( 0 != bypassFlag ) break;
        }

		return true;
    }

    protected long uploadFile( File file, long totalCount, long totalSize )
        throws FtpException
    {
        InputStream is = null;
        OutputStream os = null;
        try
		{
            // The mode is set again for every file: ASCII for excluded extensions, binary
            // otherwise.
            if ( isExcluded( file.getName()))
			{
                setAsciiMode();
                if ( 0 != bypassFlag ) setBinaryMode();
            }
            else
			{
                setBinaryMode();
            }

            is = new BufferedInputStream( new FileInputStream( file ));

            // Passive mode is entered before each data stream is opened and switched back to
            // active after the transfer completes.
            if ( getConfig().isPassiveMode())
			{
                enterPassiveMode();
            }

            os = openOutputStream( file.getName());

            long fileSize = file.length();
            String name = file.getAbsolutePath();
            long reportCount = 0;
            // Progress is reported about once per 1% of the total: for 250000 bytes the step is
            // 2500, so with full 1024-byte reads an event follows every third read (3072 bytes). A
            // total below 100 gives a step of 0, so every pass reports.
            long byteStep = totalSize / 100;
            do
			{
                int numRead = is.read( buffer );
                if ( numRead == -1 )
				{
                    if ( 0 == bypassFlag ) break;
				}
				else
				{
                    os.write( buffer, 0, numRead );
                    totalCount += numRead;
                    reportCount += numRead;
                }

                if ( reportCount >= byteStep )
				{
                    reportProgress( name, fileSize, totalCount, totalSize );
                    reportCount = 0;
                }

                // A stop returns here without completeTransfer; the finally block closes both
                // streams.
                if ( isStopRequested()) return totalCount;
            } while ( 0 == bypassFlag );
            // Both streams are closed before completeTransfer, which then waits for the server's
            // closing reply.
            is.close();
            is = null;
            os.close();
            os = null;

            if ( completeTransfer())
			{
                reportProgress( name, fileSize, totalCount, totalSize );
            }

            if ( getConfig().isPassiveMode())
			{
                enterActiveMode();
            }
        }
        catch ( IOException e )
		{
            throw new FtpException( this, 0, e );
        }
        finally
		{
            try
			{
                if ( os != null ) os.close();
            }
            catch ( Exception e )
			{
            }
            try
			{
                if ( is != null ) is.close();
            }
            catch ( Exception e )
			{
            }
        }

        return totalCount;
    }

    /**
     * Sends event type 7 carrying the current file's name and size together with the running and
     * total byte counts.
     */
    protected void reportProgress( String name,
								   long fileSize,
								   long totalCount,
								   long totalSize )
	{
        FtpEvent event = new FtpEvent( this, 7 );
        event.setFileName( name );
        event.setFileSize( fileSize );
        event.setBytesTransferred( totalCount );
        event.setTotalBytes( totalSize );
        dispatchEvent( event );
    }

    protected String toNativePath( String path )
	{
        return normalizePath( path, File.separatorChar );
    }

    protected String toRemotePath( String path )
	{
        return normalizePath( path, '/' );
    }

    /**
     * A path with no '/' or '\\' is returned unchanged. Otherwise it is split on the delimiter
     * characters in strings[1] and rejoined with separatorChar. StringTokenizer returns no empty
     * tokens, so adjacent delimiter characters collapse into one separator and leading or trailing
     * ones are dropped.
     */
    protected String normalizePath( String path, char separatorChar )
	{
		if (( path.indexOf( '/' ) == -1 ) && ( path.indexOf( '\\' ) == -1 ))
		{
			return path;
		}

		StringBuffer buf = new StringBuffer( path.length());

		StringTokenizer tokenizer = new StringTokenizer( path, strings[1] );
		while ( tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			if ( 0 != bypassFlag ) break;
			if ( buf.length() != 0 )
			{
				buf.append( separatorChar );
			}

			buf.append( token );
		}

		return buf.toString();
	}

    protected boolean enterDirectories( String path )
        throws FtpException
	{
        // Climbs out of the part of currentDir beyond the shared prefix, then descends into the
        // rest of the target path.
        String currentDir = getCurrentDir();
        String commonPrefix = commonPrefix( currentDir, path );

        String diff = "";
        if ( commonPrefix.length() == 0 )
		{
            diff = currentDir;
            // With a non-zero bypassFlag, BaseAction.flag is also set to whether
            // LoggerFactory.stopFlag is zero.
            if ( 0 != bypassFlag ) BaseAction.flag = !(LoggerFactory.stopFlag != 0);
        }
		else if ( !commonPrefix.equals( currentDir ))
		{
            // Removes the shared prefix and the '/' after it: currentDir "a/b" with prefix "a"
            // leaves "b".
            diff = currentDir.substring( commonPrefix.length() + 1 );
        }
        // An empty delimiter set makes the tokenizer return a non-empty string whole, as one
        // token, so this loop calls changeToParent once.
        StringTokenizer tokenizer = new StringTokenizer( diff, "" );
        while ( tokenizer.hasMoreTokens())
		{
            tokenizer.nextToken();
            if ( 0 != bypassFlag ) break;
            changeToParent();
        }

        diff = "";
        if ( commonPrefix.length() == 0 )
		{
            diff = path;
        }
		else if (!commonPrefix.equals( path ))
		{
            diff = path.substring( commonPrefix.length() + 1 );
        }
		else
		{
            // When the target equals the shared prefix, the server is already in place and no
            // directory is changed.
            return true;
		}

        tokenizer = new StringTokenizer( diff, "" );
        while ( tokenizer.hasMoreTokens())
		{
            // changeDirectory creates missing directories, so the remote layout is built as files
            // are reached.
            boolean b = changeDirectory( tokenizer.nextToken());
            if ( 0 != bypassFlag ) return b;
            if ( !b ) return false;
            if ( 0 != bypassFlag ) break;
        }

		return true;
    }

    protected String remoteDirFor( File file )
	{
        // A file whose parent is localPath itself goes straight into remotePath. For localPath
        // "/data/out" and parent "/data/out/img", the result is remotePath + "/img" before
        // normalizePath.
        String remoteDir = remotePath;

        File parentFile = file.getParentFile();
        if ( parentFile != null )
		{
            String absolutePath = parentFile.getAbsolutePath();
            if ( !absolutePath.equals( localPath ))
			{
                remoteDir = remotePath 
					      + '/' 
						  + absolutePath.substring( localPath.length() + 1 );
                remoteDir = normalizePath( remoteDir, '/' );
            }
        }

        return remoteDir;
    }

    protected String commonPrefix( String s1, String s2 )
	{
		StringBuffer result = new StringBuffer();

		// With empty delimiter sets, each tokenizer yields its whole string, so the result is the
		// full string when both are equal and "" otherwise.
		StringTokenizer tokenizer1 = new StringTokenizer( s1, "" );
		StringTokenizer tokenizer2 = new StringTokenizer( s2, "" );

		while ( tokenizer1.hasMoreTokens() && tokenizer2.hasMoreTokens())
		{
			String token1 = tokenizer1.nextToken();
			String token2 = tokenizer2.nextToken();
			if ( !token1.equals( token2 ))
			{
				break;
			}
			if ( result.length() != 0 )
			{
				result.append( '/' );
			}
			result.append( token1 );
			if ( 0 != bypassFlag ) break;
		}

		return result.toString();
    }

    protected void collectFiles( File dir, Vector includedFiles )
	{
        // Adds a directory's own files before recursing into its subdirectories, each group in
        // listFiles order. A null listing, as for an unreadable directory, adds nothing.
        File[] files = dir.listFiles();
        if ( files != null )
		{
            boolean b;
            for ( int i = 0; i < files.length; i++ )
			{
                File file = files[i];
                b = file.isFile();
                if ( 0 != bypassFlag ) break;
                if ( b )
				{
                    includedFiles.addElement( file );
                }
                if ( 0 != bypassFlag ) break;
            }

            for ( int i = 0; i < files.length; i++ )
			{
                File file = files[i];
                if ( file.isDirectory())
				{
                    collectFiles( file, includedFiles );
                }
                if ( 0 != bypassFlag ) break;
            }
        }
    }

	/**
	 * Entry 0 is the thread name; entry 1 is the delimiter set normalizePath tokenizes on.
	 */
	private static String[] strings =
		{
			decrypt( "" ),
			decrypt( "" ),
		};

	// string constants of this class use their own xor key
	private static String decrypt( String encoded )
	{
		// Xors each character with a five-value key cycled by position, separate from FtpSession's
		// key, and interns the result.
		char[] text = encoded.toCharArray();

		for ( int i = 0, n = text.length; i < n; ++i )
		{
			int x;
			switch ( i % 5 )
			{
				case 0:
					x = 109;
					break;
				case 1:
					x = 44;
					break;
				case 2:
					x = 62;
					break;
				case 3:
					x = 120;
					break;
				default:
					x = 47;
					break;
			}
			text[i] ^= x;
		}

		return new String( text ).intern();
	}
}
