/*
 * Converts one file on its own thread. The FileHandler writes the converted output into a numbered
 * sibling file. The original is then moved to a backup path, and the converted file is moved into
 * the original's place. An error completes the task with the exception; success stops it and may
 * queue a ChangedTask on the Swing event thread. The temporary file is removed afterwards, or
 * marked for deletion on exit.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;

class ImportTask extends Task implements Runnable
{
    private File           file;
    private DocumentType  callback;
    private FileHandler    writer;
    private boolean        notifyDone;

    public              ImportTask( File file, DocumentType callback,
                                    FileHandler writer, boolean notifyDone )
    {
        super( strings[ 1 ] );
        this.file = file;
        this.callback = callback;
        this.writer = writer;
        this.notifyDone = notifyDone;
        setMessage( QResourceManager.getInstance().getString( strings[ 0 ] ) );
        setIndeterminate( false );
    }

    @Override
    public void         start2()
    {
        // The work runs on a new thread named after the task, started before the base class
        // start2.
        new Thread( this, getName() ).start();
        super.start2();
    }

    @Override
    public void         run()
    {
        // When verbose is set, the first candidate name is used whether or not it exists.
        boolean     flipFlag = AbstractDocument2.verbose;
        File        file = this.file;
        String      baseName = FileUtils.getBaseName( file ); // no extensions
        File        tempFile = null;
        int         i = 1;
        boolean     exists;

        // look for the first numbered sibling name that is not taken yet
        while ( true )
        {
            // Counts up from 1 while candidates exist; if i reaches Integer.MAX_VALUE, the last
            // existing candidate ends the loop with exists still true.
            if ( i < Integer.MAX_VALUE )
            {
                tempFile = new File( file.getParent(), baseName + strings[ 3 ] + i );
                exists = tempFile.exists();
                if ( flipFlag )
                    break;
                if ( exists )
                {
                    i++;
                    continue;
                }
            }
            exists = tempFile.exists();
            break;
        }
        // A taken name ends the task with an error instead of converting.
        if ( exists )
        {
            String              errMsg = strings[ 4 ] + tempFile;

            DocumentManager.getLogger().error( errMsg );
            super.complete( new Exception( errMsg ) );
        }
        else try
        {
            writer.convert( file, tempFile, this );
            // A paused task leaves the original untouched; the converted temp file is still
            // removed in finally.
            if ( !isPaused() )
            {
                String      ext, tmpExt = ( ext = FileUtils.getFileExtension( file ) ) + "";
                File        tmpFile = new File( FileUtils.getPathWithoutExtension( file ) + ( "" ) + tmpExt );
                // Any old backup at this path is deleted first so the move can take its place.
                if ( tmpFile.exists() )
                    tmpFile.delete();

                // The order matters: the original is moved away first, freeing its name for the
                // converted file; a failure at either step throws with both paths.
                if ( !FileUtils.moveFile( file, tmpFile ) )
                {
                    String  errMsg
                        = strings[ 6 ] + file + strings[ 5 ] + tmpFile;

                    throw new Exception( errMsg );
                }
                else if ( !FileUtils.moveFile( tempFile, file ) )
                {
                    String  errMsg
                        = strings[ 6 ] + tempFile + strings[ 5 ] + file;

                    throw new Exception( errMsg );
                }
                else
                {
                    stop();
                    if ( notifyDone )
                         SwingUtilities.invokeLater( new ChangedTask( this ) );
                }
            }
        }
        catch ( Exception E )
        {
            DocumentManager.getLogger().error( strings[ 2 ], E );
            super.complete( E );
        }
        finally
        {
            // Runs on every path; after a successful second move the temp file is gone, and one
            // that cannot be deleted now is deleted when the JVM exits.
            if ( tempFile.exists() )
                tempFile.delete();
            if ( tempFile.exists() )
                tempFile.deleteOnExit();
        }
    }

    static File         fileOf( ImportTask task )
    {
        return ( task.file );
    }

    static private final String[] strings;

    static
    {
        String[]    decoded = new String[ 7 ];

        for ( int i = 0; i < decoded.length; i++ )
            decoded[ i ] = unmask( "" );
        strings = decoded;
    }

    // string table decoding
    static private String unmask( String value )
    {
        char[] c = value.toCharArray();
        for ( int i = 0, length = c.length; length > i; i++ )
        {
            int key;
            switch ( i % 5 )
            {
                case 0: key = 19; break;
                case 1: key = 100; break;
                case 2: key = 6; break;
                case 3: key = 2; break;
                default: key = 116; break;
            }
            // Each character is XORed with one of five keys chosen by its position modulo 5.
            c[ i ] = (char)( c[ i ] ^ key );
        }

        return ( new String( c ).intern() );
    }
}
