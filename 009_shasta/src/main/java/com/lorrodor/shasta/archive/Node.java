/*
 * Declares the contract for a file-backed tree node. A node has a type, a name and a parent, and
 * looks up its children by name. It loads and saves through File or stream methods that take a
 * Task from the progress package, tracks dirty and modified state, and saves and loads its state
 * as JDOM elements. The interface extends Cloneable and redeclares clone as public so callers can
 * copy a node through the interface.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.progress.Task;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Element;

public interface Node extends Cloneable
{
    /**
     * Interface fields are implicitly public, static and final, so tag is computed once by
     * decodeTag when the interface is initialised.
     */
    public String tag = decodeTag();
    
    // The tag is kept masked in the class file.
    static String decodeTag()
    {
        char[] chars = "".toCharArray();
        
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            
            switch( i % 5 )
            {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 55;
                    break;
            }
            
            chars[i] = (char)( chars[i] ^ key );
        }
        
        return new String( chars ).intern();
    }
    
    public FileType getType();
    
    public Node getParent();
    public void setParent( Node parent );
    public Object clone();
    
    public String getName();
    public void setName( String name );
    
    public String getTypeName();
    
    public void loadFile( Task task, File archiveFile ) throws Exception;
    public void readStream( Task task, InputStream is ) throws Exception;
    public void saveFile( Task task ) throws Exception;
    public void writeStream( Task task, OutputStream os ) throws Exception;
    public void reset();
    
    public File getFile();
    public void setFile( File file );
    
    public boolean isDirty();
    public boolean canHandle( File archiveFile );
    public boolean isValid();
    public void setModified( boolean modified );
    public int size();
    
    public void saveState( Element xmlElement );
    public void loadState( Element xmlElement );

    public Node addChild( Node child );
    public void removeChild( Node child );
    public Node getChild( String name );
}
