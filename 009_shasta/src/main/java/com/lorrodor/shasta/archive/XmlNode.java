/*
 * Adapts an in-memory JDOM Document to the AbstractDocument2 contract, so a serializer can put
 * items into an XML tree and read them back without a file. readFrom starts a fresh document whose
 * root element is named rootName and has the serializer write this node into it. writeTo and
 * readChild then have the serializer read from that root, so readFrom must run first, because
 * document is null until then. Children are kept in a map keyed by name, and a second map holds
 * arbitrary values. Most file, parent and lifecycle methods are empty or return fixed values.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.AbstractDocument2;

public class XmlNode extends AbstractDocument2
{
    /**
     * Tree built by readFrom; null until the first call.
     */
    private Document document;
    /**
     * Child items keyed by getName(); adding a second child with the same name replaces the first.
     */
    private HashMap children;
    /**
     * Free-form key/value pairs set through put and read through get; equals compares them too.
     */
    private HashMap values = new HashMap();

    public XmlNode()
    {
        this.children = new HashMap();
    }

    /**
     * Compares the documents through XmlUtils.documentsEqual, then the children and values maps
     * with their own equals; because the test uses instanceof, a subclass instance can compare
     * equal.
     */
    public boolean equals( Object o )
    {
        if( !( o instanceof XmlNode ) )
            return false;
        
        XmlNode xn = (XmlNode)o;
        if( !XmlUtils.documentsEqual( this.document, xn.document ) )
            return false;
        
        if( !this.children.equals( xn.children ) )
            return false;        
        
        if( !this.values.equals( xn.values ) )
            return false;
        
        return true;
    }

    public DocumentType getType()
    {
        return DefaultFileType.INSTANCE;
    }

    /**
     * Every instance reports the shared root element name, and setName ignores its argument.
     */
    public String getName()
    {
        return rootName;
    }

    public void setName(String name)
    {
    }

    /**
     * The extension comes from the fixed type that getType returns.
     */
    public String getDefaultExtension()
    {
        return getType().getExtension2();
    }
    
    public void put( Object key, Object value )
    {
        this.values.put( key, value );
    }
    
    public Object get( Object key )
    {
        return this.values.get( key );
    }
    
    public void close()
    {
    }
    
    public void readFrom( XmlSerializer xns ) throws Exception
    {
        this.document = new Document();
        // Children are cleared with each new document, so the map holds only items added during
        // this pass.
        this.children.clear();
        
        Element xmlRoot = new Element( rootName );
        this.document.setRootElement( xmlRoot );
        
        // The serializer receives this node as owner and the new, empty root to fill.
        xns.writeItem( this, xmlRoot );
    }
    
    public void writeTo( XmlSerializer xns ) throws Exception
    {
        // The serializer reads from the root built by the last readFrom.
        xns.readItem( this, this.document.getRootElement() );
    }
    
    public void readChild( DocumentItem childNode, XmlSerializer xns ) throws Exception
    {
        // A child is read from the same root as the node itself, with the child passed as owner.
        xns.readItem( childNode, this.document.getRootElement() );
    }
    
    public File getFile()
    {
        return null;
    }

    public void setFile(File file)
    {
    }

    public DocumentItem getParent()
    {
        return null;
    }

    public void setParent(DocumentItem parent)
    {
    }

    public void loadFile( com.lorrodor.shasta.compat.Task task, File file ) throws Exception
    {
    }

    public void loadStream( com.lorrodor.shasta.compat.Task task, InputStream is ) throws Exception
    {
    }

    public void save( com.lorrodor.shasta.compat.Task task ) throws Exception
    {
    }

    public void saveStream( com.lorrodor.shasta.compat.Task task, OutputStream os ) throws Exception
    {
    }

    public void readItem(DocumentItem owner, Element xmlElement)
    {
    }

    public void writeItem(DocumentItem owner, Element xmlElement)
    {
    }

    public boolean isReadOnly()
    {
        return false;
    }
    
    public boolean canHandle( File inFile )
    {
        return false;
    }
    
    public boolean isLoaded()
    {
        return false;
    }

    /**
     * Stores the child under its current name and returns the same instance; removeItem does
     * nothing, so entries stay until readFrom clears the map.
     */
    public DocumentItem addItem( DocumentItem child )
    {
        this.children.put( child.getName(), child );
        
        return child;
    }

    public void removeItem( DocumentItem child )
    {
    }

    /**
     * Returns null for a name never added.
     */
    public DocumentItem getItem( String name )
    {
        return (DocumentItem)this.children.get( name );
    }

    public void setLoaded(boolean modified)
    {
    }

    public int getVersion()
    {
        return 0;
    }

    public Object clone()
    {
        return null;
    }
    
    /**
     * Root element name shared by all instances, computed once in the static initialiser and also
     * returned by getName.
     */
    private static String rootName;
    
    // The root element name is kept masked in the class file.
    static
    {
        // Each character is XORed with one of five keys chosen by position modulo 5, and the
        // result is interned.
        char[] chars = "".toCharArray();
        
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            
            switch( i % 5 )
            {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 10;
                    break;
            }
            
            chars[i] = (char)( chars[i] ^ key );
        }
        
        rootName = new String( chars ).intern();
    }
}
