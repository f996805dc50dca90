/*
 * Root node of the library tree, built from the ItemRegistry. The constructor subscribes it to
 * registry changes. The first getChildren call turns each registry item into a node: a FileEntry
 * becomes a CentralFileNode, a ConnectionEntry a CentralCollectionNode, and any other ItemBase a
 * CentralFolderNode. When the registry reports a state change, the node calls refresh and then
 * notifies the Session twice, once with a submitted ChangeEvent2 and once through notifyChanged.
 * Title, description and both icons are class-wide values resolved in the static initializer.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.account.ConnectionEntry;
import com.lorrodor.shasta.account.FileEntry;
import com.lorrodor.shasta.account.ItemBase;
import com.lorrodor.shasta.account.ItemRegistry;
import com.lorrodor.shasta.account.RegistryEvent;
import com.lorrodor.shasta.account.StateListener;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.tables.Session;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;

public class LibraryRootNode extends TreeNode implements StateListener
{
    private static final String title;
    private static final String description;
    private static final Icon smallIcon;
    private static final Icon largeIcon;

    public LibraryRootNode( )
    {
        // Each instance registers itself, so creating several roots subscribes every one of them
        // to registry changes.
        ItemRegistry.getInstance().addListener( this );
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public Icon getSmallIcon()
    {
        return smallIcon;
    }

    public Icon getLargeIcon()
    {
        return largeIcon;
    }

    public LinkedList getChildren()
    {
        // Read once, so every item in this pass sees the same flag value.
        boolean abort = TreeNode.abortFlag;
        if ( this.children == null )
        {
            // Built only when children is null; while it stays non-null, later calls return the
            // same list without consulting the registry.
            this.children = new LinkedList();
            Iterator iterator = ItemRegistry.getInstance().getItems().iterator();
            while ( iterator.hasNext() )
            {
                NamedItem item = (NamedItem)iterator.next();
                // The type tests run in order, and each continue stops an item from matching a
                // later test; with the flag clear, an item that is both a FileEntry and an
                // ItemBase gets only a CentralFileNode.
                if ( item instanceof FileEntry )
                {
                    this.addChild( new CentralFileNode( (FileEntry)item ) );
                    if ( !abort )
                        continue;
                }
                if ( item instanceof ConnectionEntry )
                {
                    this.addChild( new CentralCollectionNode( (ConnectionEntry)item ) );
                    if ( !abort )
                        continue;
                }
                // An item that matches none of the three types gets no node.
                if ( item instanceof ItemBase )
                    this.addChild( new CentralFolderNode( (ItemBase)item ) );
                if ( abort )
                    break;
            }
        }
        return this.children;
    }

    /**
     * Calls refresh before notifying the Session.
     */
    public void onStateChanged( RegistryEvent event )
    {
        this.refresh();
        // The submitted ChangeEvent2 carries code 6 and uses this node as both its source and its
        // argument.
        Session.getInstance().submit( new ChangeEvent2( this, 6, this ) );
        // Then passes the same node straight to notifyChanged.
        Session.getInstance().notifyChanged( this );
    }

    /**
     * Four lookups, each building its key from its own character array with the same per-position
     * transform: two strings through getString, then two icons through loadIcon.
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
                case 0:                    chars[index] ^= 56;                    break;
                case 1:                    chars[index] ^= 113;                    break;
                case 2:                    chars[index] ^= 47;                    break;
                case 3:                    chars[index] ^= 52;                    break;
                default:                    chars[index] ^= 52;                    break;
            }
        }
        String key = new String(chars).intern();
        title = resources.getString( key );

        // Second key, resolved as the description string.
        ResourceManager resources2 = ResourceManager.getInstance();
        char[] chars2 = "".toCharArray();
        int length2 = chars2.length;
        for ( int index2 = 0; index2 < length2; index2++ )
        {
            switch ( index2 % 5 )
            {
                case 0:                    chars2[index2] ^= 56;                    break;
                case 1:                    chars2[index2] ^= 113;                    break;
                case 2:                    chars2[index2] ^= 47;                    break;
                case 3:                    chars2[index2] ^= 52;                    break;
                default:                    chars2[index2] ^= 52;                    break;
            }
        }
        String key2 = new String(chars2).intern();
        description = resources2.getString( key2 );

        // Third key, loaded as the small icon.
        ResourceManager resources3 = ResourceManager.getInstance();
        char[] chars3 = "".toCharArray();
        int length3 = chars3.length;
        for ( int index3 = 0; index3 < length3; index3++ )
        {
            switch ( index3 % 5 )
            {
                case 0:                    chars3[index3] ^= 56;                    break;
                case 1:                    chars3[index3] ^= 113;                    break;
                case 2:                    chars3[index3] ^= 47;                    break;
                case 3:                    chars3[index3] ^= 52;                    break;
                default:                    chars3[index3] ^= 52;                    break;
            }
        }
        String key3 = new String(chars3).intern();
        smallIcon = resources3.loadIcon( key3 );

        // Fourth key, loaded as the large icon.
        ResourceManager resources4 = ResourceManager.getInstance();
        char[] chars4 = "".toCharArray();
        int length4 = chars4.length;
        for ( int index4 = 0; index4 < length4; index4++ )
        {
            switch ( index4 % 5 )
            {
                case 0:                    chars4[index4] ^= 56;                    break;
                case 1:                    chars4[index4] ^= 113;                    break;
                case 2:                    chars4[index4] ^= 47;                    break;
                case 3:                    chars4[index4] ^= 52;                    break;
                default:                    chars4[index4] ^= 52;                    break;
            }
        }
        String key4 = new String(chars4).intern();
        largeIcon = resources4.loadIcon( key4 );
    }


}
