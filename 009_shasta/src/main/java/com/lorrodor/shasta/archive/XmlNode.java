package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.Element;

public class XmlNode implements Node
{
    private Document document;
    private HashMap children;
    private HashMap values = new HashMap();

    public XmlNode()
    {
        this.children = new HashMap();
    }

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

    public FileType getType()
    {
        return DefaultFileType.INSTANCE;
    }

    public String getName()
    {
        return rootName;
    }

    public void setName(String name)
    {
    }

    public String getTypeName()
    {
        return getType().getPrimaryExtension();
    }
    
    public void put( Object key, Object value )
    {
        this.values.put( key, value );
    }
    
    public Object get( Object key )
    {
        return this.values.get( key );
    }
    
    public void reset()
    {
    }
    
    public void readFrom( XmlSerializer xns ) throws Exception
    {
        this.document = new Document();
        this.children.clear();
        
        Element xmlRoot = new Element( rootName );
        this.document.setRootElement( xmlRoot );
        
        xns.writeNode( this, xmlRoot );
    }
    
    public void writeTo( XmlSerializer xns ) throws Exception
    {
        xns.readNode( this, this.document.getRootElement() );
    }
    
    public void readChild( Node childNode, XmlSerializer xns ) throws Exception
    {
        xns.readNode( childNode, this.document.getRootElement() );
    }
    
    public File getFile()
    {
        return null;
    }

    public void setFile(File file)
    {
    }

    public Node getParent()
    {
        return null;
    }

    public void setParent(Node parent)
    {
    }

    public void loadFile( Task task, File file ) throws Exception
    {
    }

    public void readStream( Task task, InputStream is ) throws Exception
    {
    }

    public void saveFile( Task task ) throws Exception
    {
    }

    public void writeStream( Task task, OutputStream os ) throws Exception
    {
    }

    public void loadState( Element xmlElement )
    {
    }

    public void saveState( Element xmlElement )
    {
    }

    public boolean isDirty()
    {
        return false;
    }
    
    public boolean canHandle( File inFile )
    {
        return false;
    }
    
    public boolean isValid()
    {
        return false;
    }

    public Node addChild( Node child )
    {
        this.children.put( child.getName(), child );
        
        return child;
    }

    public void removeChild( Node child )
    {
    }

    public Node getChild( String name )
    {
        return (Node)this.children.get( name );
    }

    public void setModified(boolean modified)
    {
    }

    public int size()
    {
        return 0;
    }

    public Object clone()
    {
        return null;
    }
    
    private static String rootName;
    
    // The root element name is kept masked in the class file.
    static
    {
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
