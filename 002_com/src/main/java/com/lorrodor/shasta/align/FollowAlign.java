/*
 * Layout rule that places the resolved node so it ends where the tracked node begins, putting the
 * two end to start along one axis. It pairs with LeadAlign, the opposite rule. canMergeWith
 * accepts a LeadAlign that resolves to this item's track, and duplicate creates such a LeadAlign
 * aimed at the track's id. align works on positions relative to the shared Page, and getExtraSpan
 * reports the resolved node's reach. Type key, label and icon are class-level values fixed at
 * load.
 */
package com.lorrodor.shasta.align;


import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.HashSet;

import javax.swing.Icon;

public class FollowAlign extends LayoutItem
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
        // Only a LeadAlign whose resolved node is this item's track counts as a pair; a null track
        // never pairs.
        if (other instanceof LeadAlign)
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
        LayoutItem other = new LeadAlign();
        // The opposite rule is aimed at this item's track through its node id.
        other.setIndex(getTrack().getNodeId());
        return other;
    }
    
    @Override
    public void align()
    {
        Node second = getTrack();
        Node first = resolveTrack();
        // Stops when the link can't be resolved or the nodes live on different Pages, since
        // offsets to one Page would not compare.
        if (first == null) return;
        Page page = (Page)second.findAncestor(Page.class);
        if (page != (Page)first.findAncestor(Page.class)) return;
        int index =
                first.getOffsetTo(page);
        index += first.getSpan();
        int right = second.getOffsetTo(page);
        // The end of the first node must equal the start of the second: with the tracked node at
        // 200 and a first node of span 40, the first node goes to 160. Unlike ChainAlign, the
        // item's offset plays no part.
        if (index != right) setPosition(first, right-first.getSpan());
    }
    
    @Override
    public int getExtraSpan(HashSet<Integer> types)
    {
        int offset = 0;
        Node target = resolveTrack();
        if (target != null)
        {
            // Handlers plus the resolved node's own span, with no floor at 0 and no check on the
            // track, e.g. 15 and 40 give 55.
            offset = target.maxOfHandlers(types)+target.getSpan();
        }
        return offset;
    }
    
    // The strings that are not externalized.
    
    static
    {
        char[] characters = "".toCharArray();
        int key = 99;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 99;
                    break;
            }
            characters[i] ^= key;
        }
        if (characters.length == 1) characters[0] ^= 99;
        typeKey = new String(characters).intern();
    }
    /**
     * Resource lookups for label and icon happen once, when the class is loaded.
     */
    static
    {
        QResourceManager resourceManager = QResourceManager.getInstance();
        char[] characters = "".toCharArray();
        int key = 99;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 99;
                    break;
            }
            characters[i] ^= key;
        }
        if (characters.length == 1) characters[0] ^= 99;
        label = resourceManager.getString(new String(characters).intern());
        resourceManager = QResourceManager.getInstance();
        characters = "".toCharArray();
        key = 99;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 4;
                    break;
                case 4:
                    key = 99;
                    break;
            }
            characters[i] ^= key;
        }
        if (characters.length == 1) characters[0] ^= 99;
        icon = resourceManager.getImage(new String(characters).intern());
    }
}
