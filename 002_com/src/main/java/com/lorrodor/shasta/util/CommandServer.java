/*
 * Runs a line-based command listener on its own thread. run binds a server socket on the loopback
 * address, accepts one client at a time and reads that client's lines until end of stream or a
 * quit command. Each line is trimmed, logged and split at its first space into a command and an
 * optional parameter. The command is matched against entries of the strings table. Matches are
 * handed to the Swing event thread through invokeLater with ShowWindowTask, OpenFileTask,
 * ActionRunnable or SecondActionRunnable. LoggerFactory.stopFlag is read once at the start of run,
 * and a nonzero value changes how both loops exit.
 */
package com.lorrodor.shasta.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

/**
 * Provides a text based command socket server that listens on a specified port for text based commands.
 * Commands are entered one per line. Command parameters are entered on the same line and separated by a space.
 * Client connections are served one after another on this thread.
 */
class CommandServer extends Thread
{
    /**
     * Each entry is decoded once at class load. Entries 0, 1 and 3 are log prefixes. Entries 2, 5,
     * 6, 7, 9 and 10 are command words. Entries 4 and 8 are error messages, and entry 11 is the
     * thread name.
     */
    final private static String[] strings =
    {
        decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" )
    };
    
    private int port;
    
    public CommandServer( int port )
    {
        // Static initialization has already filled strings, so index 11 is available here.
        super( strings[ 11 ] );
        this.port = port;
    }
    
    public void run()
    {
        ServerSocket server = null;
        Socket connection = null;
        BufferedReader input = null;
        String line = null;
        String command, parameter=null;
        int position = -1;
        
    	int stopFlag = LoggerFactory.stopFlag;
        
        try
        {
            // getByName(null) yields the loopback address, so only local clients can connect; 50
            // is the backlog of pending connections.
            server = new ServerSocket( port, 50, InetAddress.getByName( null ) );
            boolean quit = false;
            while ( !quit )
            {
                // accept is called again only after the current client's loop has ended, so
                // clients are served strictly one after another.
                connection = server.accept();
                try
                {
                    // With a nonzero stopFlag the server stops right after the first accepted
                    // connection, without reading from it.
                    if ( stopFlag != 0 )
                    {
                        break;
                    }

                    /*
                     * Socket connected.
                     */
                    input = new BufferedReader( new InputStreamReader( connection.getInputStream() ) );
                    
                    /*
                     * Process request. Loop until quit.
                     */
                    do
                    {
                        line = input.readLine();
                        // readLine returns null at end of stream, which ends this client's session
                        // when stopFlag is zero.
                        if ( line == null )
                        {
                            if ( stopFlag == 0 )
                            {
                                break;
                            }
                        }
                        // Only the outer whitespace is trimmed: "  cmd  x  " becomes "cmd  x", so
                        // the split below gives command "cmd" and parameter " x".
                        line = line.trim();
                        SingleInstanceManager.getLogger().info( strings[ 0 ] + line );
                        
                        // Resetting both keeps a line without a space from reusing the previous
                        // line's parameter; such a line logs the parameter as "null".
                        command = parameter = null;
                        position = line.indexOf( ' ' );
                        if ( position == -1 )
                        {
                            command = line;
                        }
                        else
                        {
                            command = line.substring( 0, position );
                            parameter = line.substring( position+1, line.length() );
                        }
                        SingleInstanceManager.getLogger().info( strings[ 1 ] + command + strings[ 3 ] + parameter );
                        // The quit command sets quit and breaks out of the read loop. The while
                        // loop then exits once finally has closed input, and the outer finally
                        // closes the server.
                        if ( command.equals( strings[ 5 ] ) ) 
                        {
                            quit = true;
                            
                            if ( stopFlag == 0 )
                            {
                                break;
                            }
                        }
                        if ( command.equals( strings[ 7 ] ) )
                        {
                            showPanel();
                            
                            if ( stopFlag == 0 )
                            {
                                // In a do-while, continue jumps to the stopFlag condition, so with
                                // stopFlag zero the next line is read.
                                continue;
                            }
                        }                        
                        if ( command.equals( strings[ 10 ] ) )
                        {
                            hidePanel();
                            
                            if ( stopFlag == 0 )
                            {
                                continue;
                            }
                        }
                        if ( command.equals( strings[ 2 ] ) )
                        {
                            // This command is ignored when it has no parameter.
                            if ( parameter == null )
                            {
                                continue;
                            }
                            
                            openFile( parameter );
                            
                            if ( stopFlag == 0 )
                            {
                                continue;
                            }
                        }
                        /*
                         * The command in strings[ 6 ] is accepted but does nothing.
                         */
                        if ( !command.equals( strings[ 6 ] ) && command.equals( strings[ 9 ] ) )
                        {
                            refreshPanel();
                        }
                    }
                    while ( stopFlag == 0 );
                }
                catch ( Exception e )
                {
                    // A failure within one connection is logged, and the server goes back to
                    // accept the next client.
                    SingleInstanceManager.getLogger().error( strings[ 4 ], e );
                }
                finally
                {
                    if ( input != null )
                    {
                        try
                        {
                            input.close();
                        }
                        catch (Exception ex )
                        {
                            /*
                             * Empty the exception handling.
                             * Ignore any error here.
                             */  
                        }
                    }                           
                }
            }
        } 
        catch (IOException ioe)
        {
            // An IOException from binding or accepting ends run entirely, after it is printed and
            // logged.
            ioe.printStackTrace();
            SingleInstanceManager.getLogger().error( strings[ 8 ], ioe );
        } 
        finally 
        {
            try
            {
                if ( server != null )
                {
                   server.close();
                }
            }
            catch (Exception ex )
            {
                /*
                 * Empty the exception handling.
                 * Ignore any error here.
                 */                
            }
        }
    }

    private void showPanel()
    {
        // Each handler only queues work with invokeLater and returns at once, so Swing state is
        // touched only on the event thread.
        SwingUtilities.invokeLater( new ShowWindowTask( this ) );
    }
    
    private void openFile( String name )
    {
        SwingUtilities.invokeLater( new OpenFileTask( name ) );
    }
    
    private void hidePanel()
    {
        SwingUtilities.invokeLater( new ActionRunnable( this ) );
    }
    
    private void refreshPanel()
    {
        SwingUtilities.invokeLater( new SecondActionRunnable( this ) );
    }

    /**
     * Restores a scrambled string constant.
     */
    private static String decode( String text )
    {
        // XORs each character with a mask picked by its index mod 5, cycling 15, 92, 43, 87, 24;
        // index 7 gives 7 % 5 = 2 and mask 43. Applying the same masks again restores the input,
        // and intern returns the pooled instance.
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch ( i % 5 )
            {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 87;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[ i ] = (char) ( chars[ i ] ^ mask );
        }
        return new String( chars ).intern();
    }
}
