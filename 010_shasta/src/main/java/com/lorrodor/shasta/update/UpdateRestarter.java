/*
 * Arranges for a downloaded update to be launched when the JVM exits. start() reads the download
 * folder from the Updater singleton and returns if that tree holds no files. Otherwise it shows a
 * message. On its first successful call only, it registers a shutdown hook and then fires
 * OpenPanelAction. The hook calls launchInstaller, which, unless the Irix check is true, runs a
 * command built from two decoded strings plus the installer's absolute path. All literal text
 * comes from the _STR table, which the static initializer fills.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.export.OpenPanelAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Launches the downloaded update installer, if one is found, on shutdown.
 */
public class UpdateRestarter
{
    private static final Logger logger;

    private static final String label;

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static UpdateRestarter instance;

    /**
     * Set once start() gets past its checks, so repeated calls cannot register a second shutdown
     * hook.
     */
    private boolean started = false;

    public static UpdateRestarter getInstance()
    {
        if( instance == null )
            instance = new UpdateRestarter();
        return instance;
    }

    private UpdateRestarter()
    {
    }

    public boolean isStarted()
    {
        return started;
    }

    public void start()
    {
        File targetDir = Updater.getInstance().getTargetDir();
        // An update folder with no files means there is nothing to install, so no dialog is shown
        // and no hook is added.
        if( FileUtils.isTreeWithoutFiles( targetDir ) )
        {
            return;
        }

        // The message is shown on every call that finds files, including calls after the hook
        // already exists, because the started check comes after it.
        DialogUtils.showDialogOnCurrent( QResourceManager.getInstance().getString( _STR[ 8 ] ) );

        if( isStarted() )
        {
            return;
        }
        // Set before the hook is added so any later call returns at the check above.
        started = true;

        // run the installer on shutdown
        Runtime.getRuntime().addShutdownHook( new Thread( _STR[ 7 ] )
        {
            public void run()
            {
                launchInstaller();
            }
        } );

        OpenPanelAction.instance.actionPerformed( null );
    }

    private void launchInstaller()
    {
        logger.info( _STR[ 6 ] );
        File targetDir = Updater.getInstance().getTargetDir();

        // On Irix nothing is launched and only the opening info line is logged.
        if( !QSystemUtilities.isIrix() )
        {
            // checking for installer
            File installer = new File( targetDir, _STR[ 5 ] );
            if( installer.exists() )
            {
                logger.info( _STR[ 0 ] + installer.getAbsolutePath() );
                try
                {
                    // Passing an array to exec keeps the installer path as one argument even when
                    // it contains spaces.
                    String[] command = new String[] { _STR[ 1 ], _STR[ 3 ], installer.getAbsolutePath() };
                    Runtime.getRuntime().exec( command );
                    // exec does not wait for the process, so a successful start returns at once
                    // and skips the closing log line.
                    return;
                }
                catch( Exception error )
                {
                    logger.error( _STR[ 2 ], error );
                    // A failed exec ends the method when UpdateChecker.checkFlag is false;
                    // otherwise it falls through to the closing log line.
                    if( !UpdateChecker.checkFlag )
                        return;
                }
            }
            // Reached when the installer file is absent, or when exec failed with checkFlag set.
            logger.info( _STR[ 4 ] + installer.getAbsolutePath() );
        }
    }

    /**
     * Deletes any existing destination and creates missing parent directories, then hands the move
     * to FileUtils.moveFile.
     */
    private void replaceFile( File source, File destination )
    {
        if( destination.exists() )
        {
            destination.delete();
        }
        if( !destination.getParentFile().exists() )
        {
            destination.getParentFile().mkdirs();
        }
        FileUtils.moveFile( source, destination );
    }

    private static final String[] _STR;

    /**
     * logger is assigned last, after label and the nine _STR entries.
     */
    static
    {
        label = _decodeString( _asXor( "" ) );
        _STR = new String[ 9 ];
        _STR[ 0 ] = _decodeString( _asXor( "" ) );
        _STR[ 1 ] = _decodeString( _asXor( "" ) );
        _STR[ 2 ] = _decodeString( _asXor( "" ) );
        _STR[ 3 ] = _decodeString( _asXor( "" ) );
        _STR[ 4 ] = _decodeString( _asXor( "" ) );
        _STR[ 5 ] = _decodeString( _asXor( "" ) );
        _STR[ 6 ] = _decodeString( _asXor( "" ) );
        _STR[ 7 ] = _decodeString( _asXor( "" ) );
        _STR[ 8 ] = _decodeString( _asXor( "" ) );
        logger = LogConfig.getLogger( _decodeString( _asXor( "" ) ) );
    }

    /**
     * Only a one-character string gets this extra XOR with 91; empty or longer input passes
     * through unchanged. A single char therefore ends up XORed with 91 and then with 'v', the key
     * for index 0.
     */
    private static char[] _asXor( final String str )
    {
        char[] chars = str.toCharArray();
        if( chars.length == 1 )
        {
            chars[ 0 ] ^= (char)( 91 );
        }
        return chars;
    }

    // XOR-decodes the chars with a repeating five-value key
    private static String _decodeString( char[] chars )
    {
        int max = chars.length;
        for( int h = 0; h < max; h++ )
        {
            char c = chars[ h ];
            int value;
            switch( h % 5 )
            {
                case 0 :
                    value = 'v';
                    break;
                case 1 :
                    value = 'G';
                    break;
                case 2 :
                    value = 'w';
                    break;
                case 3 :
                    value = 2;
                    break;
                default:
                    value = '[';
                    break;
            }
            chars[ h ] = (char)( c ^ value );
        }
        // Interning makes equal decoded strings share a single instance.
        return new String( chars ).intern();
    }

}
