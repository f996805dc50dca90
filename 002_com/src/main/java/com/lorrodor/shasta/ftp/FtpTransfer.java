package com.lorrodor.shasta.ftp;

import com.lorrodor.shasta.util.StoppableThread;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

import sun.net.www.ParseUtil;

/**
 * Represents a file transfer thread.
 *
 */
public abstract class FtpTransfer extends StoppableThread
{
    //	-----------------------------------------------------------------------------
	//	Static.
	//	-----------------------------------------------------------------------------
    /**
     * The package logger.
     */
	private static Logger logger;

    /**
     * The configuration entry this thread is copying from / to.
     */
    private FileEntry config;

    /**
     * The transfer listeners based on a <code>java.util.Vector</code>.
     */
    private Vector listeners;

    /**
     * The connected state - true if connected and false otherwise.
     */
    private boolean connected;

    /**
     * The internal working directory within the FTP session.
     */
    private String workingDirectory;

    /**
     * The FTP client this thread is using.
     */
    private FTPClient client;

    /**
     * The buffer used during transfer.
     */
    protected byte buffer[];

	//	-----------------------------------------------------------------------------
	//	ASCII mode.
	//	-----------------------------------------------------------------------------
    /**
     * The list of file extensions which should be treated as ASCII files.
     */
    private final static String extensions[] =
            {
                "",
                "",
                "",
                ""
            };

	//	-----------------------------------------------------------------------------
	//	Strings.
	//	-----------------------------------------------------------------------------
    private final static String strings[] =
            {
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
            };

    /**
     * Creates a new file transfer for a given configuration.
     *
     * @param name   the thread name
     * @param config the configuration entry
     */
    public FtpTransfer( String name, FileEntry config )
    {
        super( name );
        this.config = config;
        listeners = new Vector();
        connected = false;
        workingDirectory = "";
    }

    /**
     * Gets the config of this object.
     *
     * @return the config
     */
    public FileEntry getConfig()
    {
        return config;
    }

    /**
     * Sets the config of this object.
     *
     * @param config the config to set
     */
    public void setConfig( FileEntry config )
    {
        this.config = config;
    }

    /**
     * Adds a file transfer listener.
     *
     * @param l the listener
     */
    public void addListener( TransferListener l )
    {
        listeners.add( l );
    }

    /**
     * Removes a file transfer listener.
     *
     * @param l the listener
     */
    public void removeListener( TransferListener l )
    {
        listeners.remove( l );
    }

    /**
     * Fires an event to all registered listeners. This method will ensure the calls are made on
     * the Swing event dispatch thread.
     *
     * @param e the transfer event
     */
    protected void fireEvent( TransferEvent e )
    {
        TransferEvent event = null;
        if ( !SwingUtilities.isEventDispatchThread())
        {
            // The clone is made because it will be passed to the event dispatch thread
            // and might be used by the time it is processed by the events dispatch thread.
            // This also allows us to reuse the passed object.
            event = new TransferEvent( e );
            SwingUtilities.invokeLater( new TaskRunnable( this, event ));
        }
        else
        {
            for ( int i = 0; i < listeners.size(); i++ )
            {
                TransferListener l = ( TransferListener ) listeners.elementAt( i );
                l.handleTransferEvent( e );
            }
        }
    }

    /**
     * Gets the connected state.
     *
     * @return true if connected and false otherwise
     */
    public boolean isConnected()
    {
        return connected;
    }

    /**
     * Connects to the server.
     *
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected void connect()
            throws CodedException
    {
        logger.info( strings[ 11 ] + config.getLabel() + strings[ 9 ] + config.getSize() );
        if ( isConnected())
        {
            logger.error( strings[ 8 ] );
            throw new CodedException( this, 3 );
        }

        fireEvent( new TransferEvent( this, TransferEventType.CONNECT ));

        try
        {
            client = new FTPClient();
            client.connect( config.getLabel(), config.getSize());
        }
        catch ( IOException e )
        {
            logger.error( strings[ 10 ], e );
            throw new CodedException( this, 1, config.getLabel(), e );
        }

        connected = true;
    }

    /**
     * Disconnects from the server.
     *
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected void disconnect()
            throws CodedException
    {
        logger.info( strings[ 27 ] );
        if ( !isConnected())
        {
            logger.error( strings[ 22 ] );
            throw new CodedException( this, 2 );
        }

        try
        {
            client.disconnect();
        }
        catch ( IOException e )
        {
            logger.error( strings[ 10 ], e );
            throw new CodedException( this, 1, e );
        }

        connected = false;
        fireEvent( new TransferEvent( this, TransferEventType.DISCONNECT ));
    }

    /**
     * Logins to the server.
     *
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected void login()
            throws CodedException
    {
        logger.info( strings[ 23 ] + config.getPath());
        if ( !isConnected())
        {
            logger.error( strings[ 22 ] );
            throw new CodedException( this, 2 );
        }

        fireEvent( new TransferEvent( this, TransferEventType.LOGIN ));

        try
        {
            boolean loggedIn = client.login( config.getPath(), config.getName());
            if ( !loggedIn )
            {
                logger.error( strings[ 21 ] + client.getReplyString());
                throw new CodedException( this, 4 );
            }
        }
        catch ( IOException e )
        {
            logger.error( strings[ 21 ], e );
            throw new CodedException( this, 4, e );
        }
    }

    /**
     * Changes the working directory.
     *
     * @param directory     the working directory
     * @param addIfNotFound true if the directory should be added if doesn't exist
     * @return true if successful and false otherwise
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected boolean changeDirectory( String directory, boolean addIfNotFound )
            throws CodedException
    {
        logger.info( strings[ 7 ] + directory );

        // Verify the conditions
        if ( !isConnected())
        {
            throw new CodedException( this, 2 );
        }
        if (( directory == null ) || ( directory.length() == 0 ))
        {
            return true;
        }

        // Fire event
        TransferEvent event = new TransferEvent( this, TransferEventType.CHANGE_DIRECTORY );
        event.setName( directory );
        fireEvent( event );

        // Execute the task
        if (( directory.indexOf( '/' ) != -1 ) || ( directory.indexOf( '\\' ) != -1 ))
        {
            throw new CodedException( this, 5, directory );
        }
        if ( addIfNotFound && !changeToPath( directory ))
        {
            makeDirectory( directory );
        }

        try
        {
            boolean changed = client.changeWorkingDirectory( directory );
            if ( !changed )
            {
                logger.error( strings[ 4 ] + client.getReplyString());
                throw new CodedException( this, 5, directory );
            }
            if ( workingDirectory.length() == 0 )
            {
                workingDirectory = directory;
            }
            else
            {
                workingDirectory += '/' + directory;
            }
            return true;
        }
        catch ( IOException e )
        {
            logger.error( strings[ 3 ], e );
            throw new CodedException( this, 5, directory, e );
        }
    }

    /**
     * Changes the working directory to its parent.
     *
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected void changeToParentDirectory()
            throws CodedException
    {
        logger.info( strings[ 6 ] );

        // Verify the conditions
        if ( !isConnected())
        {
            throw new CodedException( this, 2 );
        }

        // Fire event
        TransferEvent event = new TransferEvent( this, TransferEventType.CHANGE_DIRECTORY );
        event.setName( strings[ 5 ] );
        fireEvent( event );

        // Execute the task
        try
        {
            boolean changed = client.changeToParentDirectory();
            if ( !changed )
            {
                logger.error( strings[ 4 ] + client.getReplyString());
                throw new CodedException( this, 5, strings[ 5 ] );
            }
            else
            {
                int index = workingDirectory.lastIndexOf( '/' );
                if ( index != -1 )
                {
                    workingDirectory = workingDirectory.substring( 0, index );
                }
            }
        }
        catch ( IOException e )
        {
            logger.error( strings[ 3 ], e );
            throw new CodedException( this, 5, strings[ 5 ], e );
        }
    }

    /**
     * Gets the working directory within the FTP session.
     *
     * @return the working directory
     */
    protected String getWorkingDirectory()
    {
        return workingDirectory;
    }

    /**
     * Sets the working directory within the FTP session.
     *
     * @param directory the working directory
     */
    protected void setWorkingDirectory( String directory )
    {
        workingDirectory = directory;
    }

    /**
     * Checks whether the given directory exists below the current working directory by changing
     * into it and back to the parent.
     *
     * @param path the path
     * @return true if successful and false otherwise
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected boolean changeToPath( String path )
            throws CodedException
    {
        if (( path.equals( strings[ 5 ] )) || ( path.equals( "" )))
        {
            return true;
        }

        // Verify the conditions
        if ( !isConnected())
        {
            throw new CodedException( this, 2 );
        }
        if (( path == null ) || ( path.length() == 0 ))
        {
            return true;
        }

        // Execute the task
        if (( path.indexOf( '/' ) != -1 ) || ( path.indexOf( '\\' ) != -1 ))
        {
            return false;
        }

        try
        {
            boolean changed = client.changeWorkingDirectory( path );
            if ( changed )
            {
                client.changeToParentDirectory();
            }

            return changed;
        }
        catch ( IOException e )
        {
            logger.error( strings[ 3 ], e );
            return false;
        }
    }

    /**
     * Creates a new directory under the current working directory.
     *
     * @param name the directory name
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected void makeDirectory( String name )
            throws CodedException
    {
        logger.info( strings[ 16 ] + name );

        // Verify the conditions
        if ( !isConnected())
        {
            throw new CodedException( this, 2 );
        }

        // Fire event
        TransferEvent event = new TransferEvent( this, TransferEventType.MAKE_DIRECTORY );
        event.setName( name );
        fireEvent( event );

        // Execute the task
        if (( name == null ) || ( name.length() == 0 ))
        {
            return;
        }

        if (( name.indexOf( '/' ) != -1 ) || ( name.indexOf( '\\' ) != -1 ))
        {
            throw new CodedException( this, 5, name );
        }

        try
        {
            boolean created = client.makeDirectory( ParseUtil.decode( name ));
            if ( !created )
            {
                logger.error( strings[ 14 ] + client.getReplyString());
                throw new CodedException( this, 5, name );
            }
        }
        catch ( IOException e )
        {
            logger.error( strings[ 15 ], e );
            throw new CodedException( this, 5, name, e );
        }
    }

    /**
     * Sets the current transfer mode to binary mode.
     *
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected void setBinaryMode()
            throws CodedException
    {
        logger.info( strings[ 26 ] );

        // Verify the conditions
        if ( !isConnected())
        {
            throw new CodedException( this, 2 );
        }

        try
        {
            boolean ok = client.setFileType( FTP.BINARY_FILE_TYPE );
            if ( !ok )
            {
                logger.error( strings[ 24 ] + client.getReplyString());
                throw new CodedException( this, 0 );
            }
        }
        catch ( IOException e )
        {
            logger.error( strings[ 25 ], e );
            throw new CodedException( this, 0, e );
        }
    }

    /**
     * Sets the current transfer mode to ASCII mode.
     *
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected void setAsciiMode()
            throws CodedException
    {
        logger.info( strings[ 19 ] );

        // Verify the conditions
        if ( !isConnected())
        {
            throw new CodedException( this, 2 );
        }

        try
        {
            boolean ok = client.setFileType( FTP.ASCII_FILE_TYPE );
            if ( !ok )
            {
                logger.error( strings[ 17 ] + client.getReplyString());
                throw new CodedException( this, 0 );
            }
        }
        catch ( IOException e )
        {
            logger.error( strings[ 18 ], e );
            throw new CodedException( this, 0, e );
        }
    }

    /**
     * Sets the FTP transfer into passive mode.
     *
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected void enterPassiveMode()
            throws CodedException
    {
        logger.info( strings[ 20 ] );

        // Verify the conditions
        if ( !isConnected())
        {
            throw new CodedException( this, 2 );
        }

        client.enterLocalPassiveMode();
    }

    /**
     * Sets the FTP transfer into active mode.
     *
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected void enterActiveMode()
            throws CodedException
    {
        logger.info( strings[ 2 ] );

        // Verify the conditions
        if ( !isConnected())
        {
            throw new CodedException( this, 2 );
        }

        client.enterLocalActiveMode();
    }

    /**
     * Opens an output stream to a remote file.
     *
     * @param name the name of the output stream
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected OutputStream openOutputStream( String name )
            throws CodedException
    {
        logger.info( strings[ 13 ] + name );

        // Verify the conditions
        if ( !isConnected())
        {
            throw new CodedException( this, 2 );
        }

        // Create the stream
        OutputStream os = null;

        try
        {
            os = client.storeFileStream( name );
        }
        catch ( IOException e )
        {
            logger.error( strings[ 12 ], e );
            throw new CodedException( this, 0, e );
        }

        return os;
    }

    /**
     * Completes a pending FTP command.
     *
     * @return true if ok, false otherwise
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected boolean completePendingCommand()
            throws CodedException
    {
        logger.info( strings[ 0 ] );

        // Verify the conditions
        if ( !isConnected())
        {
            throw new CodedException( this, 2 );
        }

        // Execute
        try
        {
            return client.completePendingCommand();
        }
        catch ( IOException e )
        {
            logger.error( strings[ 1 ], e );
            throw new CodedException( this, 0, e );
        }
    }

    /**
     * Returns true if the given file should be treated as an ASCII file (by extension)
     * and false otherwise.
     *
     * @param filename the file name
     * @return true or false
     */
    protected boolean isAsciiFile( String filename )
    {
        String ext = null;

        // Get the filename extension
        int i = filename.lastIndexOf( '.' );
        if ( i != -1 )
        {
            ext = filename.substring( i + 1, filename.length());
        }

        // Check if the extension matches
        if ( ext != null )
        {
            for ( i = 0; i < extensions.length; i++ )
            {
                if ( ext.equals( extensions[ i ] ))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uploads a single local file to the remote file system and reports the progress.
     *
     * @param file        the local file to upload
     * @param elapsed     the total number of bytes transferred from all files
     * @param totalLength the total number of bytes to transfer
     * @return the updated total number of bytes transferred
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected long upload( File file, long elapsed, long totalLength )
            throws CodedException
    {
        // Upload the file
        OutputStream output = null;
        InputStream input = null;
        try
        {
            // Set the transfer mode
            if ( isAsciiFile( file.getName()))
            {
                setAsciiMode();
            }
            else
            {
                setBinaryMode();
            }

            // Open input stream
            input = new BufferedInputStream( new FileInputStream( file ));

            // Get the output stream
            if ( getConfig().isEnabled())
            {
                enterPassiveMode();
            }
            output = openOutputStream( file.getName());
            long fileLength = file.length();
            String fileAbsolutePath = file.getAbsolutePath();
            long totalByteCount = totalLength / 100;
            long subByteCount = 0;
            while ( true )
            {
                // Read from local file system
                int byteCount = input.read( buffer );
                if ( byteCount == -1 )
                {
                    break;
                }

                // Write to FTP output stream
                output.write( buffer, 0, byteCount );

                // Increase the statistical values
                elapsed += byteCount;
                subByteCount += byteCount;

                //Per cent progress event
                if ( subByteCount >= totalByteCount )
                {
                    reportProgress( fileAbsolutePath, fileLength, elapsed, totalLength );
                    subByteCount = 0;
                }

                // Ensure to stop the transfer, if requested
                if ( isStopRequested())
                {
                    return elapsed;
                }
            }

            // Close streams
            input.close();
            input = null;
            output.close();
            output = null;

            if ( completePendingCommand())
            {
                reportProgress( fileAbsolutePath, fileLength, elapsed, totalLength );
            }

            if ( getConfig().isEnabled())
            {
                enterActiveMode();
            }
        }
        catch ( IOException e )
        {
            throw new CodedException( this, 0, e );
        }
        finally
        {
            if ( output != null )
            {
                try
                {
                    output.close();
                }
                catch ( Exception ignore )
                {
                }
            }
            if ( input != null )
            {
                try
                {
                    input.close();
                }
                catch ( Exception ignore )
                {
                }
            }
        }

        return elapsed;
    }

    /**
     * Reports the given progress to all registered listeners with a progress event.
     *
     * @param path            the path
     * @param size            the file size
     * @param elapsedLength   the elapsed length
     * @param uploadingLength the uploading length
     */
    protected void reportProgress( String path, long size, long elapsedLength, long uploadingLength )
    {
        TransferEvent event = new TransferEvent( this, TransferEventType.PROGRESS );
        event.setPath( path );
        event.setSize( size );
        event.setTransferred( elapsedLength );
        event.setElapsed( uploadingLength );
        fireEvent( event );
    }

    /**
     * Replaces any '/' and '\\' characters with the local OS separator.
     *
     * @param path the path to normalise
     * @return the normalised path
     */
    protected String toLocalPath( String path )
    {
        return normalizePath( path, File.separatorChar );
    }

    /**
     * Replaces any '/' and '\\' characters with remote FTP separator.
     *
     * @param path the path to normalise
     * @return the normalised path
     */
    protected String toRemotePath( String path )
    {
        return normalizePath( path, '/' );
    }

    /**
     * Replaces any '/' and '\\' characters with the selected separator.
     *
     * @param path      the path to normalise
     * @param separator the separator
     * @return the normalised path
     */
    protected String normalizePath( String path, char separator )
    {
        if (( path.indexOf( '/' ) == -1 ) && ( path.indexOf( '\\' ) == -1 ))
        {
            return path;
        }

        StringBuffer val = new StringBuffer( path.length());
        StringTokenizer tokens = new StringTokenizer( path, strings[ 28 ] );
        while ( tokens.hasMoreTokens())
        {
            String token = tokens.nextToken();
            if ( val.length() != 0 )
            {
                val.append( separator );
            }
            val.append( token );
        }
        return val.toString();
    }

    /**
     * Goes from the current working directory to the given relative target path. This method will
     * change the directories regardless if the current directory matches the target path start
     * or not.
     *
     * @param path          the target path
     * @param addIfNotFound true if the directory should be added if doesn't exist
     * @return true if successful and false otherwise
     * @throws com.lorrodor.shasta.ftp.CodedException thrown if something goes wrong
     */
    protected boolean changeDirectoryPath( String path, boolean addIfNotFound )
            throws CodedException
    {
        // Build the current path without any intersection, keep track when they start to differ
        String current = getWorkingDirectory();
        String sameParent = commonPrefix( current, path );

        // Left part from the current path
        String currentLeft = "";
        if ( sameParent.length() == 0 )
        {
            currentLeft = current;
        }
        else
        {
            if ( !sameParent.equals( current ))
            {
                currentLeft = current.substring( sameParent.length() + 1 );
            }
        }

        String rightPart;

        // Go up once for each level of the differing current part
        StringTokenizer currentTokens = new StringTokenizer( currentLeft, "" );
        while ( currentTokens.hasMoreTokens())
        {
            currentTokens.nextToken();
            changeToParentDirectory();
        }

        // Right part from the path
        rightPart = "";
        if ( sameParent.length() == 0 )
        {
            rightPart = path;
        }
        else
        {
            if ( !sameParent.equals( path ))
            {
                rightPart = path.substring( sameParent.length() + 1 );
            }
        }

        // Change to new sub-directories
        StringTokenizer rightTokens = new StringTokenizer( rightPart, "" );
        while ( rightTokens.hasMoreTokens())
        {
            boolean success = changeDirectory( rightTokens.nextToken(), addIfNotFound );
            if ( !success )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the common level between two paths.
     *
     * @param path1 the first path
     * @param path2 the second path
     * @return the common level between two paths
     */
    protected String commonPrefix( String path1, String path2 )
    {
        StringBuffer buffer = new StringBuffer();
        StringTokenizer tokens1 = new StringTokenizer( path1, "" );
        StringTokenizer tokens2 = new StringTokenizer( path2, "" );
        while ( tokens1.hasMoreTokens() && tokens2.hasMoreTokens())
        {
            String token1 = tokens1.nextToken();
            String token2 = tokens2.nextToken();
            if ( token1.equals( token2 ))
            {
                if ( buffer.length() != 0 )
                {
                    buffer.append( '/' );
                }
                buffer.append( token1 );
            }
            else
            {
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * Uses recursion to find all files in the given directory.
     *
     * @param rootDir the root directory
     * @param files   the found files (returned)
     */
    protected void collectFiles( File rootDir, Vector files )
    {
        File contents[] = rootDir.listFiles();
        if ( contents == null )
        {
            return;
        }

        for ( int i = 0; i < contents.length; i++ )
        {
            File file = contents[ i ];
            if ( file.isFile())
            {
                files.addElement( file );
            }
        }

        for ( int i = 0; i < contents.length; i++ )
        {
            File file = contents[ i ];
            if ( file.isDirectory())
            {
                collectFiles( file, files );
            }
        }
    }

    static
    {
        for ( int typesIndex = 0; typesIndex < strings.length; typesIndex++ )
            strings[ typesIndex ] = unscramble( toScrambledChars( strings[ typesIndex ] ));

        logger = LoggerFactory.getLogger( unscramble( toScrambledChars( "" )));

        for ( int typesIndex = 0; typesIndex < extensions.length; typesIndex++ )
            extensions[ typesIndex ] = unscramble( toScrambledChars( extensions[ typesIndex ] ));
    }
// Methods to unscramble the string constants
    private static char[] toScrambledChars(String s) { char[] c = s.toCharArray(); if (c.length == 1) { c[0] ^= 'r'; } return c; }
    private static String unscramble(char[] c) { int l = c.length; for (int i = 0; i < l; c[i] ^= (i%5==0?0x2a:i%5==1?0x56:i%5==2?0x58:i%5==3?0x35:0x72), i++); return new String(c).intern(); }
}
