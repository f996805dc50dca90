/*
 * File node for files that DocumentManager has a handler for. The handler found at construction
 * supplies the icons and the initial description, taken from its key. Author, date, location,
 * sizes, slide count and thumbnail start empty, null or -1 and are later set through the
 * package-level static setters. Each node registers itself with MetadataCache in its constructor.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;

public class ViewletInfoNode extends FileSystemNode implements ViewletItem
{
    private DocumentType metadata;
    private String description;
    private String author;
    private Date date;
    private String location;
    private int width, height, slideCount;
    private Icon thumbnail;


    public ViewletInfoNode( File file )
    {
        super( file );
        boolean abort = TreeNode.abortFlag;
        // Precondition: a handler must exist for the file, as isViewletFile checks, because getKey
        // is called on the result directly.
        this.metadata = DocumentManager.getInstance().findHandler( file ) ;
        this.description = this.metadata.getKey();
        this.author = "";
        this.date = null;
        this.location = "";
        // -1 marks width, height and slide count as not yet known.
        this.width = -1;
        this.height = -1;
        this.slideCount = -1;
        this.thumbnail = null;
        // Registration comes after every field has its initial value.
        MetadataCache.getInstance().register( this );
        if ( abort )
            BaseAction.toggled = !BaseAction.toggled;
    }

    /**
     * True when DocumentManager finds a handler for the file; FileSystemNode uses this to pick the
     * node type.
     */
    public static boolean isViewletFile( File file )
    {
        return DocumentManager.getInstance().findHandler( file ) != null;
    }

    public Icon getSmallIcon()
    {
        return this.metadata.getIcon();
    }

    public Icon getLargeIcon()
    {
        return this.metadata.getLargeIcon();
    }

    public String getDescription()
    {
        return this.description;
    }

    public String getAuthor()
    {
        return this.author;
    }

    public Date getDate()
    {
        return this.date;
    }

    public String getLocation()
    {
        return this.location;
    }

   public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getSlideCount()
    {
        return this.slideCount;
    }

    /**
     * Null until setThumbnail stores an icon; unlike PresentationNode, there is no fallback to the
     * superclass thumbnail.
     */
    public Icon getThumbnail()
    {
        return this.thumbnail;
    }

    /**
     * Package-level setters; each stores the value and returns it.
     */
    static String setDescription( ViewletInfoNode node, String s )
    {
        return node.description = s;
    }

    static String setAuthor( ViewletInfoNode node, String s )
    {
        return node.author = s;
    }

    static Date setDate( ViewletInfoNode node, Date date )
    {
        return node.date = date;
    }

    static String setLocation( ViewletInfoNode node, String s )
    {
        return node.location = s;
    }

    static int setWidth( ViewletInfoNode node, int i )
    {
        return node.width = i;
    }

    static int setHeight( ViewletInfoNode node, int i )
    {
        return node.height = i;
    }

    static int setSlideCount( ViewletInfoNode node, int i )
    {
        return node.slideCount = i;
    }

    static Icon setThumbnail( ViewletInfoNode node, Icon icon )
    {
        return node.thumbnail = icon;
    }
}
