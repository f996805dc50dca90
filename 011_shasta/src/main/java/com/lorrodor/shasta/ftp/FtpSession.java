/*
 * Wraps an Apache Commons Net FTPClient with a connected flag, a record of the current remote
 * directory and listener notification, for use by FTP worker threads. Subclasses call connect,
 * then login, then the directory, mode and transfer operations. Most of these check the connected
 * flag first and throw an FtpException with code 2 when it is false. State changes are announced
 * as FtpEvent objects through dispatchEvent. Log text comes from a static message table that
 * decryptString builds when the class loads.
 */
package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.util.StoppableThread;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import sun.net.www.ParseUtil;

/**
 * abstract base class for all FTP sessions
 */
public abstract class FtpSession extends StoppableThread
{
	/**
	 * Shared by all sessions; its name is produced by the same decoding helpers as the message
	 * table.
	 */
	private static Logger logger;

	static
	{
		logger = LogManager.getLogger( decryptString( toXorChars( "" )));
	}

	/**
	 * Host, port, user, password and passive flag are read from here on each call, so setConfig
	 * affects only later operations.
	 */
	private FtpConfig				config;
	/**
	 * Holds FtpListener objects; dispatchEvent walks it by index in insertion order.
	 */
	private Vector					listeners;
	/**
	 * Becomes true only after client.connect succeeds, and false only after client.disconnect
	 * succeeds.
	 */
	private boolean					connected;
	/**
	 * An empty string stands for the directory the login started in; otherwise it holds the
	 * segments entered so far, joined with '/'.
	 */
	private String					currentDir;
	/**
	 * A new instance is created by each connect call.
	 */
	private FTPClient				client;

	public FtpSession( String name, FtpConfig config )
	{
		super( name );

		this.config = config;
		listeners = new Vector();
		connected = false;
		currentDir = "";
	}

	public FtpConfig getConfig()
	{
		return config;
	}

	public void setConfig( FtpConfig config )
	{
		this.config = config;
	}

	public void addListener( FtpListener listener )
	{
		listeners.add( listener );
	}

	public void removeListener( FtpListener listener )
	{
		listeners.remove( listener );
	}

	/**
	 * On any thread other than the Swing event thread, a new FtpEvent built from the given one is
	 * queued through invokeLater wrapped in an EventRunnable, so listeners receive it later on the
	 * event thread. On the event thread, each listener's handleEvent is called directly, in list
	 * order.
	 */
	protected void dispatchEvent( FtpEvent event )
	{
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			event = new FtpEvent( event );
			SwingUtilities.invokeLater( new EventRunnable( this, event ));
			// With a non-zero bypassFlag, the listeners are also called at once on the current
			// thread.
			if ( bypassFlag == 0 ) return ;
		}

		for ( int i = 0; i < listeners.size(); i++ )
		{
			((FtpListener) listeners.elementAt( i )).handleEvent( event );
			// A non-zero bypassFlag stops delivery after the first listener.
			if ( bypassFlag != 0 ) break;
		}
	}

	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * Extensions that isExcluded matches exactly; a match makes uploads use ASCII mode.
	 */
	private static final String excludedExtensions[] =
		{
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" ))
		};

	/**
	 * connect to the FTP server
	 */
	protected void connect()
		throws FtpException
	{
		// A second connect while connected fails with code 3. Event type 1 goes out before the
		// network call. An IOException becomes code 1 carrying the host, and connected stays
		// false.
		logger.info( strings[7] + config.getHost() + strings[6] + config.getPort() );
		if ( isConnected() )
		{
			logger.error( strings[4] );
			throw new FtpException( this, 3 );
		}

		dispatchEvent( new FtpEvent( this, 1 ));

		try
		{
			client = new FTPClient();
			client.connect( config.getHost(), config.getPort() );
		}
		catch ( IOException e )
		{
			logger.error( strings[5], e);
			throw new FtpException( this,
									1,
									config.getHost(),
									e );
		}

		connected = true;
	}

	/**
	 * disconnect from the FTP server
	 */
	protected void disconnect()
		throws FtpException
	{
		// If client.disconnect throws, connected stays true and event type 8 is not sent; that
		// event is dispatched only after a successful disconnect.
		logger.info( strings[8] );
		if ( !isConnected() )
		{
			logger.error( strings[9] );
			throw new FtpException( this, 2 );
		}

		try
		{
			client.disconnect();
		}
		catch ( IOException e )
		{
			logger.error( strings[5], e );
			throw new FtpException( this,
									1,
									e );
		}

		connected = false;
		dispatchEvent( new FtpEvent( this, 8 ));
	}

	/**
	 * authenticate the user's login credentials
	 */
	protected void login()
		throws FtpException
	{
		// Event type 2 is sent before the attempt. Both a false return from client.login (server
		// refused) and an IOException map to code 4; only the refusal logs the server reply.
		logger.info( strings[20] + config.getUser() );
		if ( !isConnected() )
		{
			logger.error( strings[9] );
			throw new FtpException( this, 2 );
		}

		dispatchEvent( new FtpEvent( this, 2 ));

		try
		{
			if ( !client.login( config.getUser(), config.getPassword() ))
			{
				logger.error( strings[21] + client.getReplyString());
				throw new FtpException( this, 4 );
			}
		}
		catch ( IOException e )
		{
			logger.error( strings[21], e );
			throw new FtpException( this,
									4,
									e );
		}
	}

	// guards alternate branches that only run when non-zero
	static public int bypassFlag = 0;

	/**
	 * change the current working directory
	 */
	protected boolean changeDirectory( String path )
		throws FtpException
	{
		// Moves one segment down, creating the directory first if directoryExists says it is
		// missing. A null or empty path does nothing and returns true. Names containing '/' or
		// '\\' fail with code 5, as does a server refusal or an IOException. On success the
		// segment is recorded: with currentDir "" and path "a" it becomes "a", then path "b" makes
		// it "a/b".
		logger.info( strings[15] + path );
		if ( !isConnected() )
		{
			throw new FtpException( this, 2 );
		}

		if (( path != null ) && ( path.length() != 0 ))
		{
			FtpEvent event = new FtpEvent( this, 3 );
			event.setDirectory( path );
			dispatchEvent( event );

			// The separator check is placed after the event, so listeners see the directory even
			// when it is then rejected.
			if ( 	( path.indexOf( '/' ) != -1 ) ||
				( path.indexOf( '\\' ) != -1 ))
			{
				throw new FtpException( this,
										5,
										path );
			}
			else if ( !directoryExists( path ))
			{
				makeDirectory( path );
			}

			try
			{
				if ( !client.changeWorkingDirectory( path ))
				{
					logger.error( strings[14] + client.getReplyString());
					throw new FtpException( this,
											5,
											path );
				}

				if ( currentDir.length() == 0 )
				{
					currentDir = path;
					// Only with a non-zero bypassFlag does control fall through to the append
					// below.
					if ( bypassFlag == 0 ) return true;
				}

				currentDir += "/" + path;
			}
			catch ( IOException e )
			{
				logger.error( strings[10], e );
				throw new FtpException( this,
										5,
										path,
										e );
			}
		}

		return true;
	}

	/**
	 * change the current working directory to the parent directory 
	 * of the current working directory
	 */
	protected void changeToParent()
		throws FtpException
	{
		// Event type 3 carries the same table entry that directoryExists treats as always present.
		// After the server accepts, the last segment is cut from currentDir: "a/b" becomes "a",
		// while "a" has no '/' and stays unchanged.
		logger.info( strings[22] );
		if ( !isConnected() )
		{
			throw new FtpException( this, 2 );
		}

		FtpEvent event = new FtpEvent( this, 3 );
		event.setDirectory( strings[11] );
		dispatchEvent( event );

		try
		{
			if ( !client.changeToParentDirectory())
			{
				logger.error( strings[14] + client.getReplyString());
				throw new FtpException( this,
										5,
										strings[11] );
			}

			int pos = currentDir.lastIndexOf( '/' );
			if ( pos != -1 )
			{
				currentDir = currentDir.substring( 0, pos );
			}
		}
		catch ( IOException e )
		{
			logger.error( strings[10], e );
			throw new FtpException( this,
									5,
									strings[11],
									e );
		}

	}

	/**
	 * get the name of the current working directory
	 */
	protected String getCurrentDir()
	{
		return currentDir;
	}

	/**
	 * set the "current working directory"
	 */
	protected void setCurrentDir( String s )
	{
		currentDir = s;
	}

	/**
	 * test that the specified directory exists
	 */
	protected boolean directoryExists( String path )
		throws FtpException
	{
		// The table entry and "" return true before the connection check, so they need no server
		// round trip.
		if ( path.equals( strings[11] ) || path.equals( "" ))
		{
			return true;
		}
		else if ( !isConnected() )
		{
			throw new FtpException( this, 2 );
		}
		else if (( path != null ) && ( path.length() != 0 ))
		{
			// Only single-segment names are probed; any name containing a separator is reported as
			// missing.
			if (( path.indexOf( '/' ) != -1 ) ||
			    ( path.indexOf( '\\' ) != -1 ))
			{
				return false;
			}
			else
			{
				try
				{
					// The probe enters the directory and, if that works, climbs back out, so the
					// server working directory is left where it was. An IOException is logged and
					// treated as missing.
					boolean rc = client.changeWorkingDirectory( path );
					if ( rc )
					{
						client.changeToParentDirectory();
					}

					return ( rc ? true : false );
				}
				catch ( IOException e )
				{
					logger.error( strings[10], e );
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * make the specified directory
	 */
	protected void makeDirectory( String path )
		throws FtpException
	{
		// Event type 4 is dispatched before the name is validated. A null or empty path sends
		// nothing to the server. Names with a separator, a server refusal and an IOException all
		// fail with code 5.
		logger.info( strings[26] + path );
		if ( !isConnected() )
		{
			throw new FtpException( this, 2 );
		}
	
		FtpEvent event = new FtpEvent( this, 4 );
		event.setDirectory( path );
		dispatchEvent( event );
	
		if (( path != null ) && ( path.length() != 0 ))
		{
			if (( path.indexOf( '/' ) != -1 ) ||
			    ( path.indexOf( '\\' ) != -1 ))
			{
				throw new FtpException( this,
										5,
										path );
			}

			try
			{
				// The name passes through ParseUtil.decode before it reaches the server.
				if ( !client.makeDirectory( ParseUtil.decode( path )))
				{
					logger.error( strings[25] + client.getReplyString());
					throw new FtpException( this,
											5,
											path );
				}
			}
			catch ( IOException e )
			{
				logger.error( strings[27], e );
				throw new FtpException( this,
										5,
										path,
										e );
			}
		}
	}

	/**
	 * set the transmission mode to binary
	 */
	protected void setBinaryMode()
		throws FtpException
	{
		// A refused TYPE command and an IOException both map to code 0.
		logger.info( strings[18] );
		if ( !isConnected() )
		{
			throw new FtpException( this, 2 );
		}

		try
		{
			if ( !client.setFileType( FTPClient.BINARY_FILE_TYPE ))
			{
				logger.error( strings[17] + client.getReplyString());
				throw new FtpException( this,
										0 );
			}
		}
		catch ( IOException e )
		{
			logger.error( strings[16], e );
			throw new FtpException( this,
									0,
									e );
		}
	}

	/**
	 * set the transmission mode to ASCII
	 */
	protected void setAsciiMode()
		throws FtpException
	{
		// Mirror of setBinaryMode for ASCII, with its own log messages; failures are also code 0.
		logger.info( strings[2] );
		if ( !isConnected() )
		{
			throw new FtpException( this, 2 );
		}

		try
		{
			if ( !client.setFileType( FTPClient.ASCII_FILE_TYPE ))
			{
				logger.error( strings[0] + client.getReplyString());
				throw new FtpException( this,
										0 );
			}
		}
		catch ( IOException e )
		{
			logger.error( strings[1], e );
			throw new FtpException( this,
									0,
									e );
		}
	}

	/**
	 * enter passive transfer mode
	 */
	protected void enterPassiveMode()
		throws FtpException
	{
		// Changes only the client-side setting used for later data connections; no command is sent
		// here.
		logger.info( strings[3] );
		if ( !isConnected() )
		{
			throw new FtpException( this, 2 );
		}

		client.enterLocalPassiveMode();
	}

	/**
	 * enter active transfer mode
	 */
	protected void enterActiveMode()
		throws FtpException
	{
		logger.info( strings[19] );
		if ( !isConnected() )
		{
			throw new FtpException( this, 2 );
		}

		client.enterLocalActiveMode();
	}

	/**
	 * open an output stream
	 */
	protected OutputStream openOutputStream( String fName )
		throws FtpException
	{
		// Returns the data-connection stream from storeFileStream. The caller writes the file,
		// closes the stream and then calls completeTransfer.
		logger.info( strings[24] + fName );
		if ( !isConnected() )
		{
			throw new FtpException( this, 2 );
		}

		try
		{
			return client.storeFileStream( fName );
		}
		catch ( IOException e )
		{
			logger.error( strings[23], e );
			throw new FtpException( this,
									0,
									e );
		}
	}

	/**
	 * complete pending transfer command
	 */
	protected boolean completeTransfer()
		throws FtpException
	{
		// Reads the server's final reply for the transfer just finished and returns whether it
		// reports success. It must come after the data stream is closed, because the server sends
		// that reply only once the data connection ends.
		logger.info( strings[12] );
		if ( !isConnected() )
		{
			throw new FtpException( this, 2 );
		}

		try
		{
			return client.completePendingCommand();
		}
		catch ( IOException e )
		{
			logger.error( strings[13], e );
			throw new FtpException( this,
									0,
									e );
		}
	}

	/**
	 * determine whether the specified file name has an extension which
	 * indicates that it should be treated as a text file
	 */
	protected boolean isExcluded( String fName )
	{
		// Takes the text after the last dot: "notes.txt" gives "txt", "a.tar.gz" gives "gz". A
		// name without a dot returns false. The comparison is case-sensitive.
		String ext = null;

		int pos = fName.lastIndexOf( '.' );
		if ( pos != -1 )
		{
			ext = fName.substring( pos + 1, fName.length());
		}

		if ( ext != null )
		{
			for ( int i = 0; i < excludedExtensions.length; i++ )
			{
                		boolean rc = ext.equals( excludedExtensions[i] );
                		// With a non-zero bypassFlag, only the first table entry is compared.
                		if ( 0 != bypassFlag ) return rc;
                		if ( rc )
                		{
                    			return true;
                		}
			}
		}

		return false;
	}

	/**
	 * Message table read by position in the methods above; the highest index used is 27
	 * (makeDirectory).
	 */
	private static String[] strings =
		{
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
			decryptString( toXorChars( "" )),
		};

	// utility functions to support string constant encryption
	
	private static char[] toXorChars( String plainText )
	{
		// Returns the characters of the string. A one-character input also has that character
		// xored with 26 before decryptString applies its own key.
		char[] text = plainText.toCharArray();
		
		if ( text.length == 1 )
		{
			text[0] ^= 26; 
		}
		
		return text; 
	}
	
	/**
	 * Xors the array in place with a five-value key cycled by position: index 7 uses the key for 7
	 * % 5 = 2. The result is interned, so equal entries share one String instance.
	 */
	private static String decryptString( char[] text )
	{
		String ret;

		for ( int i = 0, n = text.length; i < n; ++i )
		{
			int x;
			switch ( i % 5 )
			{
				case 0:
					x = 85;
					break;
				case 1:
					x = 'h';
					break;
				case 2:
					x = 'e';
					break;
				case 3:
					x = 'z';
					break;
				default:
					x = 26;
					break;
			}
			text[i] ^= x;
		}

		ret = new String( text );

		return ret.intern();
	}

}
