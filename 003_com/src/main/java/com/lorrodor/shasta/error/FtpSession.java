package com.lorrodor.shasta.error;

import com.lorrodor.shasta.util.StoppableThread;

import com.lorrodor.shasta.util.DebugLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

import sun.net.www.ParseUtil;

/**
 * Abstract super class of an FTP session with a resource, encapsulating the
 * transport channel with the resource.
 */
public abstract class FtpSession extends StoppableThread
{
   private static Logger log;
   private Record settings;
   private Vector listeners;
   private boolean connected;
   private String currentDirectory;
   private FTPClient client;
   /** List of file extensions that are blocked. */
   private static final String[] blockedExtensions;
   public static boolean verbose;

   private static final String[] strings =
   {
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
      fromXorChars( toXorChars( "" ) ),
   };

   static
   {
      log = DebugLog.getLogger( fromXorChars( toXorChars( "" ) ) );
      blockedExtensions = new String[]
         {
            fromXorChars( toXorChars( "" ) ),
            fromXorChars( toXorChars( "" ) ),
            fromXorChars( toXorChars( "" ) ),
            fromXorChars( toXorChars( "" ) )
         };
   }

   /**
    * Constructor.
    * @param  name     Internal name assigned to the session.
    * @param  settings Specifications of the location and access properties of
    *                  the resource.
    */
   public FtpSession( String name, Record settings )
   {
      super( name );
      this.settings = settings;
      listeners = new Vector();
      connected = false;
      currentDirectory = "";
   }

   /**
    * Returns this session's resource access settings.
    * @return Current resource access settings.
    */
   public Record getSettings()
   {
      return settings;
   }

   /**
    * Assigns a new set of resource access settings.
    * @param settings New resource access settings.
    */
   public void setSettings( Record settings )
   {
      this.settings = settings;
   }

   /**
    * Registers upload progress listener.
    * @param listener Listener used to report status.
    */
   public void addListener( ProgressListener listener )
   {
      listeners.add( listener );
   }

   /**
    * Removes upload progress listener.
    * @param listener Listener used to report status.
    */
   public void removeListener( ProgressListener listener )
   {
      listeners.remove( listener );
   }

   /**
    * Sends event to listeners. Off the event dispatch thread, a copy of the
    * event is delivered later on that thread.
    * @param event Event identifying the session phase.
    */
   protected void fireEvent( TransferEvent event )
   {
      if ( SwingUtilities.isEventDispatchThread() == false )
      {
         event = new TransferEvent( event );
         SwingUtilities.invokeLater( new EventNotifier( this, event ));
         if (!verbose) {
            return;
         }
      }
      for (int i = 0; i < listeners.size(); i++)
      {
         ( (ProgressListener) listeners.elementAt( i )).handleEvent( event );
         if (verbose) {
            break;
         }
      }
   }

   /**
    * Determines whether this session is in a connected state.
    * A session is in a connected state from a successful connect until it is
    * disconnected.
    * @return True if session is connected.
    */
   public boolean isConnected()
   {
      return connected;
   }

   /**
    * Connects to the resource.
    */
   protected void connect()
      throws ResourceException
   {
      log.info(strings[12] + settings.getTitle()
            + strings[11] + settings.getSize());
      if ( isConnected() )
      {
         log.error(strings[13]);
         throw new ResourceException( this, 3 );
      }
      fireEvent( new TransferEvent( this, 1 ));
      try
      {
         client = new FTPClient();
         client.connect( settings.getTitle(), settings.getSize() );
      }
      catch ( IOException ex )
      {
         log.error(strings[10], ex);
         throw new ResourceException( this, 1,
            settings.getTitle(), ex );
      }
      connected = true;
   }

   /**
    * Disconnects from the resource.
    */
   protected void disconnect()
      throws ResourceException
   {
      log.info(strings[25]);
      if ( !isConnected() )
      {
         log.error(strings[17]);
         throw new ResourceException( this, 2 );
      }
      try
      {
         client.disconnect();
      }
      catch ( IOException ex )
      {
         log.error(strings[10], ex);
         throw new ResourceException( this, 1, ex );
      }
      connected = false;
      fireEvent( new TransferEvent( this, 8 ));
   }

   /**
    * Logs in to the resource.
    */
   protected void login()
      throws ResourceException
   {
      log.info(strings[18] + settings.getLocation());
      if ( !isConnected() )
      {
         log.error(strings[17]);
         throw new ResourceException( this, 2 );
      }
      fireEvent( new TransferEvent( this, 2 ));
      try
      {
         if ( client.login( settings.getLocation(), settings.getOwner() ) == false )
         {
            log.error(strings[19] + client.getReplyString() );
            throw new ResourceException( this,
               4 );
         }
      }
      catch ( IOException ex )
      {
         log.error(strings[19], ex);
         throw new ResourceException( this, 4,
            ex );
      }
   }

   /**
    * Changes into the given subdirectory, creating it if it doesn't exist.
    * @param  directory Name of a subdirectory of the current working directory.
    * @return True if the working directory was changed or nothing was to do.
    */
   protected boolean changeDirectory( String directory )
      throws ResourceException
   {
      log.info(strings[9] + directory);
      if ( !isConnected() )
      {
         throw new ResourceException( this, 2 );
      }

      // Avoid failed path verifications
      if((directory == null) || (directory.length() == 0))
      {
         return true;
      }

      TransferEvent event = new TransferEvent( this,
         3 );
      event.setPath( directory );
      fireEvent( event );

      // Assert that directory doesn't include path delimiters
      if ((directory.indexOf('/') == -1) && (directory.indexOf('\\') == -1))
      {
         if ( !directoryExists( directory ))
         {
            makeDirectory( directory );
         }
         try
         {
            if ( client.changeWorkingDirectory( directory ) == false )
            {
               log.error(strings[8] + client.getReplyString() );
               throw new ResourceException( this,
                  5, directory );
            }
            if ( currentDirectory.length() == 0 )
            {
               currentDirectory = directory;
            }
            else
            {
               currentDirectory += '/' + directory;
            }
            return true;
         }
         catch ( IOException ex )
         {
            log.error(strings[2], ex);
            throw new ResourceException( this, 5,
               directory, ex );
         }
      }
      throw new ResourceException( this, 5,
         directory );
   }

   /**
    * Changes into the parent directory.
    */
   protected void changeToParentDirectory()
      throws ResourceException
   {
      log.info(strings[21]);
      if ( !isConnected() )
      {
         throw new ResourceException( this, 2 );
      }

      TransferEvent event = new TransferEvent( this,
         3 );
      event.setPath( strings[3] );
      fireEvent( event );

      try
      {
         if ( client.changeToParentDirectory() == false )
         {
            log.error(strings[8] + client.getReplyString() );
            throw new ResourceException( this, 5,
               strings[3] );
         }
         int separator = currentDirectory.lastIndexOf( '/' );
         if ( separator != -1 )
         {
            currentDirectory = currentDirectory.substring( 0, separator );
         }
      }
      catch ( IOException ex )
      {
         log.error(strings[2], ex);
         throw new ResourceException( this, 5,
            strings[3], ex );
      }
   }

   /**
    * Returns the current working directory as tracked by this session.
    * @return Path of the current working directory.
    */
   protected String getCurrentDirectory()
   {
      return currentDirectory;
   }

   /**
    * Resets the current working directory.
    * @param directory New path of the current working directory.
    */
   protected void setCurrentDirectory( String directory )
   {
      currentDirectory = directory;
   }

   /**
    * Verifies a directory's existence.
    * @param  directory Name of the subdirectory being tested.
    * @return True if the directory exists.
    */
   protected boolean directoryExists( String directory )
      throws ResourceException
   {
      if (directory.equals(strings[3]) || directory.equals(""))
      {
         return true;
      }
      if ( isConnected() )
      {
         // Avoid failed path verifications
         if((directory == null) || (directory.length() == 0))
         {
            return true;
         }
         // Assert that directory doesn't include path delimiters
         if ((directory.indexOf('/') == -1) && (directory.indexOf('\\') == -1))
         {
            try
            {
               boolean valid = client.changeWorkingDirectory( directory );
               if ( valid )
               {
                  client.changeToParentDirectory();
               }
               return valid;
            }
            catch ( IOException ex )
            {
               log.error(strings[2], ex);
            }
         }
         return false;
      }
      else
         throw new ResourceException( this, 2 );
   }

   /**
    * Creates a new directory in the current working directory.
    * @param directory Name of the directory being created.
    */
   protected void makeDirectory( String directory )
      throws ResourceException
   {
      log.info(strings[14] + directory);
      if ( !isConnected() )
      {
         throw new ResourceException( this, 2 );
      }
      TransferEvent event = new TransferEvent( this,
         4 );
      event.setPath( directory );
      fireEvent( event );
      // Avoid passing bogus paths
      if((directory == null) || (directory.length() == 0))
      {
         return;
      }
      // Assert directory doesn't include path delimiters
      if((directory.indexOf('/') == -1) && (directory.indexOf('\\') == -1))
      {
         try
         {
            if ( client.makeDirectory( sun.net.www.ParseUtil.decode(directory) ) == false )
            {
               log.error(strings[16] + client.getReplyString() );
               throw new ResourceException( this, 5,
                  directory );
            }
         }
         catch ( IOException ex )
         {
            log.error(strings[15], ex);
            throw new ResourceException( this, 5,
               directory, ex );
         }
      }
      else
         throw new ResourceException( this, 5,
            directory );
   }

   /**
    * Switches to binary transfer mode.
    */
   protected void setBinaryMode()
      throws ResourceException
   {
      log.info(strings[6]);
      if ( !isConnected() )
      {
         throw new ResourceException( this, 2 );
      }
      try
      {
         if ( client.setFileType( FTP.BINARY_FILE_TYPE ) == false )
         {
            log.error(strings[7] + client.getReplyString() );
            throw new ResourceException( this, 0 );
         }
      }
      catch ( IOException ex )
      {
         log.error(strings[5], ex);
         throw new ResourceException( this, 0, ex );
      }
   }

   /**
    * Switches to ASCII transfer mode.
    */
   protected void setAsciiMode()
      throws ResourceException
   {
      log.info(strings[22]);
      if ( !isConnected() )
      {
         throw new ResourceException( this, 2 );
      }
      try
      {
         if ( client.setFileType( FTP.ASCII_FILE_TYPE ) == false )
         {
            log.error(strings[24] + client.getReplyString() );
            throw new ResourceException( this, 0 );
         }
      }
      catch ( IOException ex )
      {
         log.error(strings[23], ex);
         throw new ResourceException( this, 0, ex );
      }
   }

   /**
    * Enters passive data transfer mode.
    */
   protected void enterPassiveMode()
      throws ResourceException
   {
      log.info(strings[20]);
      if ( !isConnected() )
      {
         throw new ResourceException( this, 2 );
      }
      client.enterLocalPassiveMode();
   }

   /**
    * Enters active data transfer mode.
    */
   protected void enterActiveMode()
      throws ResourceException
   {
      log.info(strings[4]);
      if ( !isConnected() )
      {
         throw new ResourceException( this, 2 );
      }
      client.enterLocalActiveMode();
   }

   /**
    * Opens output data stream for the specified file.
    * @param  filename Name of the file being uploaded.
    * @return Output stream used to upload files.
    */
   protected OutputStream openOutputStream( String filename )
      throws ResourceException
   {
      log.info(strings[1] + filename);
      OutputStream os;
      if ( !isConnected() )
      {
         throw new ResourceException( this, 2 );
      }
      try
      {
         os = client.storeFileStream( filename );
      }
      catch ( IOException ex )
      {
         log.error(strings[0], ex);
         throw new ResourceException( this,
            0, ex );
      }
      return os;
   }

   /**
    * Completes a pending upload command.
    * @return True if upload was successful.
    */
   protected boolean completePendingCommand()
      throws ResourceException
   {
      boolean success;
      log.info(strings[27]);
      if ( !isConnected() )
      {
         throw new ResourceException( this, 2 );
      }
      try
      {
         success = client.completePendingCommand();
      }
      catch ( IOException ex )
      {
         log.error(strings[26], ex);
         throw new ResourceException( this,
            0, ex );
      }
      return success;
   }

   /**
    * Checks file to see if its extension is in the blocked list.
    * @param  filename Path of file being tested.
    * @return True, if file extension is blocked.
    */
   protected boolean isExtensionBlocked( String filename )
   {
      String extension = null;
      int index = filename.lastIndexOf( '.' );
      if ( index != -1 )
      {
         extension = filename.substring( index + 1, filename.length() );
      }
      if ( extension != null )
      {
         for ( int i = 0; i < blockedExtensions.length; i++ )
         {
            if ( extension.equals( blockedExtensions[i] ))
            {
               return true;
            }
            if (verbose) {
               break;
            }
         }
      }
      return false;
   }
   private static char[] toXorChars( String s )
   {
      final char[] charArray = s.toCharArray();
      if ( charArray.length == 1 )
      {
         charArray[0] ^= 0x18;
      }
      return charArray;
   }
   private static String fromXorChars( char[] array )
   {
      for ( int i = 0, j = array.length; i < j; i++ )
      {
         array[i] ^= "\62\62\10\44\30".charAt( i % 5 );
      }
      return new String( array ).intern();
   }
}
