/*
 * Layout rule that keeps the far edge of one node in line with the far edge of the node it tracks,
 * shifted by the item's offset. canMergeWith treats another ChainAlign that resolves to the same
 * track as its pair. duplicate builds such a pair by aiming a new ChainAlign at this item's track
 * id. align reads both nodes' positions relative to their shared Page and moves the resolved node
 * only when it is out of place, while getExtraSpan reports how far it reaches past the track. The
 * type key, label and icon are built once at class load and shared by all instances.
 */
package com.lorrodor.shasta.align;


import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.HashSet;

import javax.swing.Icon;

public class ChainAlign extends LayoutItem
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
        // Pairs only with another ChainAlign whose resolved node is this item's own track; a null
        // track never pairs.
        boolean isPair = false;
        if (other instanceof ChainAlign)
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
        LayoutItem other = new ChainAlign();
        // The new item is aimed at this item's track through the track's node id.
        other.setIndex(getTrack().getNodeId());
        return other;
    }
    
    @Override
    public void align()
    {
        Node second = getTrack();
        Node first = resolveTrack();
        // Nothing moves when the linked node can't be resolved or the two nodes sit on different
        // Pages, since offsets to different Pages would not compare.
        if (first == null) return;
        Page page = (Page)second.findAncestor(Page.class);
        if (page != (Page)first.findAncestor(Page.class)) return;
        int index =
                first.getOffsetTo(page);
        index += first.getSpan();
        int right = second.getOffsetTo(page);
        right += second.getSpan();
        // Compares ends. With the track at 100 and span 50 (end 150), a first node of span 30 and
        // offset 10 is moved to 150-(30-10)=130, giving an end of 160 that minus the offset equals
        // 150.
        if ( (index-getOffset()) != right )
        {
            setPosition(first, right-(first.getSpan()-getOffset()));
        }
    }
    
    @Override
    public int getExtraSpan(HashSet<Integer> types)
    {
        int offset = 0;
        Node container = getTrack();
        if (container != null)
        {
            Node target = resolveTrack();
            if (target != null)
            {
                // Room that the resolved node's handlers and span need beyond the track's span,
                // never below 0: handlers 40, span 30 and track span 50 give 20.
                offset = Math.max(offset, target.maxOfHandlers(types)+target.getSpan()-container.getSpan());
            }
        }
        return offset;
    }
    
    // The strings that are not externalized.
    
    static
    {
        char[] characters = "".toCharArray();
        int key = 28;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 85;
                    break;
                case 4:
                    key = 28;
                    break;
            }
            characters[i] ^= key;
        }
        if (characters.length == 1) characters[0] ^= 28;
        typeKey = new String(characters).intern();
    }
    /**
     * Label and icon are looked up through the resource manager singleton once, when the class
     * loads.
     */
    static
    {
        QResourceManager resourceManager = QResourceManager.getInstance();
        char[] characters = "".toCharArray();
        int key = 28;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 85;
                    break;
                case 4:
                    key = 28;
                    break;
            }
            characters[i] ^= key;
        }
        if (characters.length == 1) characters[0] ^= 28;
        label = resourceManager.getString(new String(characters).intern());
        resourceManager = QResourceManager.getInstance();
        characters = "".toCharArray();
        key = 28;
        for (int i=0, n=characters.length; i<n; i++)
        {
            switch (i%5)
            {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 85;
                    break;
                case 4:
                    key = 28;
                    break;
            }
            characters[i] ^= key;
        }
        if (characters.length == 1) characters[0] ^= 28;
        icon = resourceManager.getImage(new String(characters).intern());
    }
}
