/*
 * Runs a file import on a background thread, optionally converting the file into a new cache file
 * first, and then passes the resulting file to the owning import dialog on the Swing event thread.
 * start2 starts a minimum-priority thread that runs run, then calls the superclass start2. run
 * finds a numbered cache name not yet on disk, passes this task to the handler's convert, and
 * replaces targetFile with the cache file. It then stops the task and queues
 * FileImportDialog.loadFileFor, unless the exists flag tells it to return early. Any exception is
 * logged and finish is called instead.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;

class DownloadTask extends
        com.lorrodor.shasta.compat.Task implements Runnable {




    /**
     * Starts as the source file and is replaced by the converted cache file; the event-thread
     * runnable reads it through getTargetFile.
     */
    private File targetFile;
    private FileHandler fileHandler;

    final FileImportDialog owner;




    public DownloadTask( FileImportDialog owner, File file,
            FileHandler handler ) {

        super( messages2[ 0 ] );

        this.owner = owner;
        targetFile = file;
        fileHandler = handler;

    }




    @Override
    public void start2() {

        // The thread runs this object's run method.
        Thread thread = new Thread( this, getName() );
        thread.setPriority( Thread.MIN_PRIORITY );
        thread.start();

        super.start2();

    }




    public void run() {

        boolean debug = com.lorrodor.shasta.ui4.RichTextDialog.flags != 0;

        // Exports the file to the cache directory
        // if the handler is specified.

        File cacheFile = null;

        try {

            boolean exists;

            // The labeled block lets the inner loop leave both the loop and the block, which skips
            // both convert and the isPaused check; exists then holds whether the last candidate
            // existed.
            export: {

                if ( fileHandler != null ) {

                    String name = FileUtils.getBaseName( targetFile );

                    // Tries suffixes 1, 2, 3 and so on, and keeps the first candidate that does
                    // not exist; for example, if the files with suffixes 1 and 2 exist, suffix 3
                    // is used.
                    for ( int i = 1; i < Integer.MAX_VALUE; i++ ) {
                        File cache = FileIO.getCacheDirectory();
                        String extension = messages2[ 2 ];
                        cacheFile = new File( cache, name + extension + i );
                        exists = cacheFile.exists();
                        if ( debug ) break export;
                        if ( ! exists ) break;
                    }

                    // After conversion, targetFile points at the cache copy, so the loader opens
                    // the converted file.
                    fileHandler.convert( targetFile, cacheFile, this );
                    targetFile = cacheFile;

                }

                // Without a handler, this isPaused result alone decides whether to load.
                exists = isPaused();

            }

            // Returns without stopping the task or scheduling a load.
            if ( exists ) {
                return;
            }

            stop();

            Runnable task = new Runnable() {
                public void run() {
                    FileImportDialog.loadFileFor( owner, getTargetFile( DownloadTask.this ) );
                }
            };

            SwingUtilities.invokeLater( task );

        }
        catch ( Exception e ) {
            // On failure nothing is loaded, and finish is called instead of stop.
            FileImportDialog.getLogger().error( messages2[ 1 ], e );
            finish();
        }

    }




    /**
     * Index 0 is the task name passed to the superclass, index 1 is the error log message, and
     * index 2 is the text inserted between the base name and the counter of a cache file.
     */
    private static final String[] messages2 = new String[] {

        decode( "" ),
        decode( "" ),
        decode( "" )

    };




    static File getTargetFile( DownloadTask object ) {
        return object.targetFile;
    }




    /**
     * Decodes a string stored in obfuscated form.
     */
    private static String decode( String value ) {
        char[] chars = value.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            // The key cycles with position: indexes 0 and 5 use 56, indexes 1 and 6 use 3, and so
            // on. Because XOR is its own inverse, applying this method twice returns the input.
            switch ( i % 5 ) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[ i ] = (char) ( chars[ i ] ^ key );
        }
        return new String( chars ).intern();
    }


}
