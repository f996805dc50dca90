/*
 * Lazily loaded tree node for a folder ItemBase, with a QFileInfo built at construction and marked
 * as a folder. Name, icons and getData come from the item, and package-level static accessors
 * expose the item and folder info to other classes. For an item that is neither enabled nor
 * complete, the first getChildren call marks the node loaded, queues a CentralFolderLoadTask on
 * the Swing event thread and returns an empty list. In every other case LazyTreeNode supplies the
 * children.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.account.ItemBase;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.viewletcentral.QFileInfo;
import com.lorrodor.shasta.viewletcentral.QViewletCentralConnection;

import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class CentralFolderNode extends LazyTreeNode implements Node
{
    private static final String label;
    private QFileInfo folderInfo;
    private ItemBase data;


    public CentralFolderNode( ItemBase folder )
    {
        this.data = folder;
        // The folder info is configured only here, as a folder with folder type 1; nothing else in
        // this class changes it.
        this.folderInfo = new QFileInfo();
        this.folderInfo.setFolder( true );
        this.folderInfo.setFolderType( 1 );
    }

    public String getTitle()
    {
        return this.data.getName();
    }

    public String getDescription()
    {
        return label;
    }

    public Icon getSmallIcon()
    {
        return this.data.getIcon();
    }

    public Icon getLargeIcon()
    {
        return this.data.getSelectedIcon();
    }

    public NamedItem getData()
    {
        return this.data;
    }

    public QViewletCentralConnection createConnection()
    {
        return new QViewletCentralConnection();
    }

    /**
     * Mapping to keep in mind: the path reported here is the item's title, not its path.
     */
    public String getPath()
    {
        return this.data.getTitle();
    }

    /**
     * The owner is taken from the item's path.
     */
    public String getOwner()
    {
        return this.data.getPath();
    }

    /**
     * The location is the item's value.
     */
    public String getLocation()
    {
        return this.data.getValue();
    }


    public LinkedList getChildren()
    {
        // Folders that are neither enabled nor complete are loaded later on the event thread
        if ( this.children == null )
            if ( !this.data.isEnabled() && !this.data.isComplete() )
            {
                // The node is marked loaded before the task is queued, and the caller gets a fresh
                // empty list rather than the children field, so while children is still null this
                // branch runs again on the next call.
                this.setLoaded( true );
                SwingUtilities.invokeLater( new CentralFolderLoadTask(this,null) );
                return new LinkedList();
            }
        return super.getChildren();
    }

    /**
     * Given another folder node, builds a ProjectRootNode from this node and that one and returns
     * it as the loader.
     */
    protected Tag createLoader( CentralFolderNode param )
    {
        return new ProjectRootNode( this, param );
    }


    /**
     * Package-level read access to the private item, for other classes in this package.
     */
    static ItemBase getData( CentralFolderNode param )
    {
        return param.data;
    }

    /**
     * Package-level read access to the folder info set up in the constructor.
     */
    static QFileInfo getFolderInfo( CentralFolderNode param )
    {
        return param.folderInfo;
    }

    /**
     * Resolves the shared description label once at class load, building the key from a character
     * array transformed position by position.
     */
    static
    {
        ResourceManager resources = ResourceManager.getInstance();
        char[] chars = "".toCharArray();
        int length = chars.length;
        for ( int index = 0; index < length; index++ )
        {
            switch ( index % 5 )
            {
                case 0:                    chars[index] ^= 55;                    break;
                case 1:                    chars[index] ^= 123;                    break;
                case 2:                    chars[index] ^= 7;                    break;
                case 3:                    chars[index] ^= 48;                    break;
                default:                    chars[index] ^= 8;                    break;
            }
        }
        String key = new String(chars).intern();
        label = resources.getString( key );
    }
}
