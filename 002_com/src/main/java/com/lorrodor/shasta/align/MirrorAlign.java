/*
 * Layout rule that keeps the resolved node's start at the tracked node's start plus the item's
 * offset. It pairs with another MirrorAlign that resolves to the same track. duplicate builds that
 * pair with the offset negated, so the two rules agree from either side. align measures both
 * starts against the shared Page and moves the resolved node only when they differ, and
 * getExtraSpan reports the handlers' reach. Type key, label and icon are built once per class.
 */
package com.lorrodor.shasta.align;


import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.HashSet;

import javax.swing.Icon;

public class MirrorAlign extends LayoutItem
{
    
    public static final String typeKey;
    public static final String label;
    public static final Icon icon;
    
    @Override
    public String getKey()
    {
        return typeKey;
    }
    
    @Override
    public String getLabel()
    {
        return label;
    }
    
    @Override
    public Icon getIcon()
    {
        return icon;
    }
    
    @Override
    public boolean canMergeWith(LayoutItem other)
    {
        boolean isPair = false;
        // Pairs only with a MirrorAlign whose resolved node is this item's non-null track.
        if (other instanceof MirrorAlign)
        {
            Node container = getTrack();
            if ( (container != null) &&
                 (container == other.resolveTrack()) )
            {
                isPair = true;
            }
        }
        return isPair;
    }
    
    @Override
    public LayoutItem duplicate()
    {
        LayoutItem other = new MirrorAlign();
        other.setIndex(getTrack().getNodeId());
        // Negating keeps both directions consistent: with offset 15 this rule puts the resolved
        // node 15 past the track, and a copy attached to the other node with -15 asks for the same
        // spacing from the opposite side.
        other.setOffset(getOffset()*-1);
        return other;
    }
    
    @Override
    public void align()
    {
        Node second = getTrack();
        Node first = resolveTrack();
        // Unresolved links and nodes on different Pages leave the layout unchanged.
        if (first == null) return;
        Page page = (Page)second.findAncestor(Page.class);
        if (page != (Page)first.findAncestor(Page.class)) return;
        int index =
                first.getOffsetTo(page);
        int right = second.getOffsetTo(page);
        // A tracked node starting at 100 with offset 15 moves the first node to 115, unless it is
        // already there.
        if ( index != (right+getOffset()) )
        {
            setPosition(first, right+getOffset());
        }
    }
    
    @Override
    public int getExtraSpan(HashSet<Integer> types)
    {
        int offset = 0;
        Node target = resolveTrack();
        if (target != null)
        {
            // Only the handlers' reach counts, floored at 0; spans play no part here.
            offset = Math.max(offset, target.maxOfHandlers(types));
        }
        return offset;
    }
    
    // The strings that are not externalized.
    
    static
    {
        char[] characters = "".toCharArray();
        int key = 78;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 78;
                    break;
            }
            characters[i] ^= key;
        }
        if (characters.length == 1) characters[0] ^= 78;
        typeKey = new String(characters).intern();
    }
    /**
     * Label and icon are read from the resource manager once per class load.
     */
    static
    {
        QResourceManager resourceManager = QResourceManager.getInstance();
        char[] characters = "".toCharArray();
        int key = 78;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 78;
                    break;
            }
            characters[i] ^= key;
        }
        if (characters.length == 1) characters[0] ^= 78;
        label = resourceManager.getString(new String(characters).intern());
        resourceManager = QResourceManager.getInstance();
        characters = "".toCharArray();
        key = 78;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 78;
                    break;
            }
            characters[i] ^= key;
        }
        if (characters.length == 1) characters[0] ^= 78;
        icon = resourceManager.getImage(new String(characters).intern());
    }
}
