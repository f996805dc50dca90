/*
 * Holds a text resource as a single String. The text is read line by line from a file, from a
 * stream, or lazily from the parent ZipArchive entry named like this resource, and it is written
 * back through an OutputStreamWriter. Reading rejoins the lines with a separator taken from a
 * system property, so every line, the last included, ends with that separator; writing emits the
 * String unchanged. Both directions use the platform default charset. close drops the text, so the
 * next getText can reload it from the archive.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;

public class TextResource extends BaseNode
{
    private static Logger log;
        
    /**
     * Cached text; null means not loaded, and getText then tries the parent archive.
     */
    private String text = null;
    
    public DocumentType getType()
    {
        return com.lorrodor.shasta.document.ArchiveDocumentType.INSTANCE;
    }
    
    @Override
    public boolean equals( Object obj )
    {
        // A true superclass result counts as equal outright; otherwise the classes must match and
        // the texts must be equal, which may load the text from the archive for both objects.
        if( super.equals( obj ) )
            return true;
            
        if( obj == null || obj.getClass() != getClass() )
            return false;
        
        TextResource that = (TextResource)obj;
        if( !getText().equals( that.getText() ) )
            return false;
        
        return true;
    }

    @Override
    public Object clone()
    {
        // Strings are immutable, so the clone and the original share the text without a copy.
        TextResource that = (TextResource)super.clone();
        
        that.setText( getText() );
        
        return that;
    }

    @Override
    public void loadFile( com.lorrodor.shasta.compat.Task notify, File file ) throws Exception
    {
        InputStream is = null;
        
        try
        {
            is = new BufferedInputStream( new FileInputStream( file ) );
            
            // loadStream leaves the stream open, so the finally block closes it; the name is set
            // only after a successful read.
            loadStream( null, is );
            
            setName( file.getName() );
        }
        finally
        {
            StreamUtils.closeQuietly( is );
        }
    }
    
    @Override
    public void loadStream( com.lorrodor.shasta.compat.Task outNotify, InputStream is ) throws Exception
    {
        StringBuffer buff = new StringBuffer();
        // The separator is the system property named by strings[0] and is appended after every
        // line, e.g. lines "a" and "b" become "a", separator, "b", separator.
        String separator = System.getProperty( strings[0] );
        String inBuff = null;
        
        BufferedReader br = new BufferedReader( 
            new InputStreamReader( is ) );
            
        // readLine strips each line terminator, so the original line endings are all replaced by
        // that separator.
        while( ( inBuff = br.readLine() ) != null )
        {
            buff.append( inBuff );
            buff.append( separator );
        }
        
        // The reader is not closed here, which leaves the caller's stream open.
        this.text = buff.toString();
    }
    
    public void save( com.lorrodor.shasta.compat.Task task ) throws Exception
    {
        OutputStream os = null;
        
        try
        {
            // The file from getFile is created or truncated; the finally block flushes and closes
            // it even if writing fails.
            os = new FileOutputStream( getFile() );
            saveStream( null, os );
        }
        finally
        {
            StreamUtils.flushAndCloseQuietly( os );
        }
    }
    
    public void saveStream( com.lorrodor.shasta.compat.Task notify, OutputStream os ) throws Exception
    {
        String text = getText();
        
        // The writer is flushed but never closed, so the underlying stream stays open for the
        // caller; the text is encoded in the default charset.
        OutputStreamWriter outputWriter = new OutputStreamWriter( os );
        outputWriter.write( text );
        outputWriter.flush();
    }
    
    @Override
    public void close()
    {
        super.close();
        
        // Clearing the text after the superclass close makes the next getText reload it when the
        // parent is a ZipArchive.
        this.text = null;
    }
    
    /**
     * Setting null has the same effect as close on the text: the next getText reloads it from the
     * archive.
     */
    public void setText( String inText )
    {
        this.text = inText;
    }
    
    public String getText()
    {
        // Lazy load from the parent ZipArchive entry with this resource's name; with no such
        // parent, the result stays null.
        if( this.text == null )
        {
            DocumentItem parent = getParent();
            
            if( parent != null && parent instanceof ZipArchive )
            {
                ZipArchive archive = (ZipArchive)parent;
                InputStream is = null;
                
                try
                {
                    is = archive.openEntry( getName() );
                    loadStream( null, is );
                }
                catch( Exception e )
                {
                    // Failures opening or reading the entry are logged and rethrown unchecked as
                    // WrappedException.
                    log.error( strings[1] + getName(), e );
                    throw new WrappedException( e );
                }
            }
        }
        
        return this.text;
    }
    
    // Strings are kept masked in the class file and unmasked on class load.
    private static String[] strings = {
        decode( prepare( "" ) ),
        decode( prepare( "" ) )
    };
    
    /**
     * Static initialisers run in textual order, so strings is already filled when this block names
     * the logger.
     */
    static
    {
        log = LogManager.getLogger( decode( prepare( "" ) ) );
    }
    
    /**
     * Alters only a one-character input, XORing that character with a fixed mask before decode
     * runs.
     */
    private static char[] prepare( String s )
    {
        char[] chars = s.toCharArray();
        
        if( chars.length == 1 )
            chars[0] ^= 0x64;
        
        return chars;
    }
    
    /**
     * XORs each character with one of five keys chosen by position modulo 5, then interns the
     * result so equal strings share one instance.
     */
    private static String decode( char[] chars )
    {
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            
            switch( i % 5 )
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 100;
                    break;
            }
            
            chars[i] = (char)( chars[i] ^ key );
        }
        
        return new String( chars ).intern();
    }
}
