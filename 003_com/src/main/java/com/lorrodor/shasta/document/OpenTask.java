/*
 * Loads a Node from a file on a background thread, then makes it the current document in
 * DocumentManager and fires an OPENED NodeEvent. With autoOpen set, the node is afterwards
 * detached from its file and marked changed, so it acts as a new unsaved document. Failures are
 * logged and passed to failWith.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.progress.Task;

import java.io.File;

class OpenTask extends Task implements Runnable
{
    private Node         host;
    private File           file;
    private boolean        autoOpen;

    public              OpenTask( Node host, File file,
                                    boolean autoOpen )
    {
        super( strings[ 2 ] );
        this.host = host;
        this.file = file;
        this.autoOpen = autoOpen;
        setMessage( QResourceManager.getInstance().getString( strings[ 1 ] ) );
        setEnabled( false );
    }

    @Override
    public void         start2()
    {
        // Starts a separate thread running run, then lets the base class start.
        new Thread( this, getName() ).start();
        super.start2();
    }

    @Override
    public void         run()
    {
        try
        {
            host.loadFrom( this, file );
            // cancel is called once loading succeeds, before the document is published and the
            // event fired.
            cancel();
            DocumentManager.getInstance().setDocument( host );
            DocumentManager.getInstance().fireEvent(
                                new NodeEvent( this, host, NodeEventType.OPENED ) );
            if ( autoOpen )
            {
                // This runs after the OPENED event, so listeners still see the node tied to its
                // file.
                host.setFile( (File)null );
                DocumentManager.getInstance().markChanged();
            }
        }
        catch ( Exception E )
        {
            // A failure in loading or publishing is logged and reported through failWith; if
            // loadFrom throws, the document is never set.
            DocumentManager.getLogger().error( strings[ 0 ], E );
            failWith( E );
        }
    }

    static private final String[]  strings;

    static
    {
        String[]    decoded = new String[ 3 ];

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
                case 0: key = 0x35; break;
                case 1: key = 0x4F; break;
                case 2: key = 0x3E; break;
                case 3: key = 0x67; break;
                default: key = 0x23; break;
            }
            // Each character is XORed with one of five keys chosen by its position modulo 5.
            c[ i ] = (char)( c[ i ] ^ key );
        }

        return ( new String( c ).intern() );
    }
}
