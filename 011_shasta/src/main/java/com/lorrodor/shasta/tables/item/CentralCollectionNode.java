/*
 * Tree node that presents a ConnectionEntry. Title, small icon and large icon all come from the
 * wrapped entry, and getData hands back the entry itself. The description is one label shared by
 * every instance, resolved once when the class loads.
 */
package com.lorrodor.shasta.tables.item;

import com.lorrodor.shasta.view.NamedItem;
import com.lorrodor.shasta.account.ConnectionEntry;
import com.lorrodor.shasta.resource.ResourceManager;

import javax.swing.Icon;

public class CentralCollectionNode extends TreeNode implements Node
{
    /**
     * Set once in the static initializer, so every node returns the same description text.
     */
    private static final String label;
    protected ConnectionEntry collection;


    public CentralCollectionNode( ConnectionEntry collection )
    {
        this.collection = collection;
    }

   public String getTitle()
    {
        return this.collection.getName();
    }

    public String getDescription()
    {
        return label;
    }

    public Icon getSmallIcon()
    {
        return this.collection.getIcon();
    }

    public Icon getLargeIcon()
    {
        // The large icon is the entry's selected icon rather than a separately stored image.
        return this.collection.getSelectedIcon();
    }

    public NamedItem getData()
    {
        return this.collection;
    }

    /**
     * Runs once at class load: it builds a resource key from a character array transformed
     * position by position, then looks the label up through ResourceManager; an exception thrown
     * here surfaces as a class initialization error.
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
                case 0:                    chars[index] ^= 60;                    break;
                case 1:                    chars[index] ^= 47;                    break;
                case 2:                    chars[index] ^= 7;                    break;
                case 3:                    chars[index] ^= 2;                    break;
                default:                    chars[index] ^= 38;                    break;
            }
        }
        String key = new String(chars).intern();
        label = resources.getString( key );
    }
}
