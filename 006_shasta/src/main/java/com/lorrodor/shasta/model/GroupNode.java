/*
 * Groups item views into one node whose position is the top-left corner of its children, while
 * each child stores its position relative to that corner. Adding an item converts its absolute
 * position into a group-relative one. The add, remove, clear and read methods then call
 * recalculateBounds, which re-derives the group's origin, size and span from the children. The
 * span is the sum of the child spans, and getChildAt and paintIfVisible use it to map a frame
 * index to the child drawn for that frame. A group whose last child is removed takes itself out of
 * its parent, and a flagged boolean is kept as an XML attribute.
 */
package com.lorrodor.shasta.model;



import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.layout2.ChainBehavior;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.menu2.ToolsMenu;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class GroupNode extends Node
{
    public static final String title = decode(toChars(""));
    public static final String description = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String countPrefix = decode(toChars(""));
    private static final String countSuffix = QResourceManager.getInstance().getString(decode(toChars("")));

    /**
     * Shared by every instance and returned by getDefaultBehavior, unlike the per-instance
     * behavior the constructor installs.
     */
    private static final Behavior defaultStyle = new ChainBehavior();

    private static final String flagAttributeName = decode(toChars(""));

    public static final Icon iconNormal = QResourceManager.getInstance().getImage(decode(toChars("")));
    public static final Icon iconHover = QResourceManager.getInstance().getImage(decode(toChars("")));
    public static final Icon iconDisabled = QResourceManager.getInstance().getImage(decode(toChars("")));
   
    /**
     * Saved and restored as an XML attribute; it reads as false when the attribute is absent.
     */
    private boolean flagged = false;

    public GroupNode()
    {
        // With no children this zeroes position, size and span, so the setSpan(300) below gives a
        // new group its starting span until children are added.
        recalculateBounds();
        setFocusable(false);
        setSelectable(false);

        setSpan(300);

        setBehavior(new ChainBehavior());
    }

    @Override
    public void initFromContext(
        DocumentItem parent)
    {
        super.initFromContext(parent);
    }

    @Override
    public Object clone()
    {
        return (GroupNode) super.clone();
    }

    /**
     * Return the name of the group. The name is generated dynamically and
     * includes the current number of children in the group.
     */
    @Override
    public String getDisplayName()
    {
        // The count comes from getItems, so children that are not ItemViewlet instances are not
        // counted.
        return getName() + countPrefix + getItems().size() + ' ' + countSuffix;
    }

    @Override
    public String getClassName()
    {
        return title;
    }

    @Override
    public String getDefaultName()
    {
        return description;
    }

    @Override
    public Icon getIcon()
    {
        return iconNormal;
    }

    @Override
    public Icon getDisabledIcon()
    {
        return iconHover;
    }

    @Override
    public Icon getSelectedIcon()
    {
        return iconDisabled;
    }

    @Override
    public Behavior getDefaultBehavior()
    {
        return defaultStyle;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    public void setFlagged(
        boolean flag)
    {
        flagged = flag;
    }

    @Override
    public void removeChild(Node child)
    {
        super.removeChild(child);
        // When the last child goes, the group detaches itself from its parent; if that parent is
        // also a GroupNode, the same check runs there, so emptiness can cascade upward.
        if (getChildCount() == 0)
        {
            Node parent = getParent();
            if (parent != null)
            {
                parent.removeChild(this);
            }
        }
    }

    public List<ItemViewlet> getItems()
    {
        int b = LoggerFactory.stopFlag;
        
        // Builds a new list on each call, in child order, keeping only ItemViewlet children, so
        // edits to the returned list do not change the group.
        List<ItemViewlet> children = new ArrayList<ItemViewlet>(getChildCount());
        for (Node node : getChildren())
        {
            if (node instanceof ItemViewlet)
            {
                children.add((ItemViewlet) node);
            }

            if (b != 0)
            {
                break;
            }
        }
        return children;
    }

    public void addAll(
        List<ItemViewlet> newChildren)
    {
        int b = LoggerFactory.stopFlag;
        
        // Each incoming position is shifted by the group's current origin before the clear,
        // because clearChildren ends in recalculateBounds, which resets an empty group's position,
        // size and span to zero.
        Iterator<ItemViewlet> iterator = newChildren.iterator();
        while (true)
        {
            if (iterator.hasNext())
            {
                ItemViewlet child = iterator.next();
                child.setPosX(child.getPosX() + getPosX());
                child.setPosY(child.getPosY() + getPosY());

                if (b != 0)
                {
                    break;
                }

                if (b == 0)
                {
                    continue;
                }
            }
            clearChildren();
            break;
        }
        for (ItemViewlet child : newChildren)
        {
            addChild(child);
            if (b != 0)
            {
                break;
            }
        }
    }

    public void addChild(
        ItemViewlet item)
    {
        // Converts the item's absolute position into one relative to the group's origin; for a
        // group at (100, 50), an item at (130, 70) is stored as (30, 20).
        item.setPosX(item.getPosX() - getPosX());
        item.setPosY(item.getPosY() - getPosY());
        addChild(item);

        if (item.getDefinition() != null)
        {
            item.setDefinition(item.getDefinition());
        }
        // Re-derives the bounds so the group origin again sits on the children's top-left corner
        // and the span matches the children.
        recalculateBounds();

    }

    public void removeChild(
        ItemViewlet item)
    {
        removeChild(item);
        recalculateBounds();
    }

    public void clearChildren()
    {
        removeAllChildren();
        recalculateBounds();
    }

    /**
     * Return the child found at the given index. Index positions are relative
     * to all frames of all children.
     * 
     * @param position frame position
     * @return the child whose frames reach the position, or null
     */
    public ItemViewlet getChildAt(
        int position)
    {
        int b = LoggerFactory.stopFlag;
        
        // Sums the child spans in order and returns the first child whose running total reaches
        // the position: with spans 100 and 200, position 50 gives the first child, 150 gives the
        // second, and 301 gives null, as does an empty group.
        int index = 0;
        for (ItemViewlet item : getItems())
        {
            index += item.getSpan();
            if (index >= position)
            {
                return item;
            }
            
            if (b != 0)
            {
                break;
            }
        }
        return null;
    }

    @Override
    public void paintIfVisible(
        Graphics gc,
        int index)
    {
        Graphics2D g2d = (Graphics2D) gc;

        BufferedImage image = null;
        ItemViewlet item = null;
        // An index of -1 picks the first item without a frame lookup; any other index is first
        // made relative to the group's start offset.
        if (index == -1)
        {
            if (!getItems().isEmpty())
            {
                item = getItems().get(0);
            }
        }
        else
        {
            item = getChildAt(index - getStartOffset());
        }

        if (item != null)
        {
            ImageFile definition = item.getDefinition();
            if (definition != null)
            {
                image = definition.getImage();
            }
        }

        if (item != null && image != null)
        {
            // The image is drawn at the item's absolute position, the group origin plus the item's
            // relative offset, and scaled to the item's width and height.
            g2d.drawImage(
                image,
                getPosX() + item.getPosX(),
                getPosY() + item.getPosY(),
                item.getWidth(),
                item.getHeight(),
                null);
            
            if (LoggerFactory.stopFlag == 0)
            {
                return;
            }
        }

        // Reached when no item matches the index, the item has no definition or the definition has
        // no image; the group's bounds are then filled gray, one pixel narrower and shorter than
        // its size.
        gc.setColor(Color.gray);
        g2d.fill(new Rectangle(
            getPosX(),
            getPosY(),
            getWidth() - 1,
            getHeight() - 1));
    }

    public void recalculateBounds()
    {
        int b = LoggerFactory.stopFlag;
        
        // An empty group collapses to zero position, size and span.
        if (getItems().size() == 0)
        {
            setPosX(0);
            setPosY(0);
            setWidth(0);
            setHeight(0);
            setSpan(0);
            if (b == 0)
            {
                return;
            }
        }

        // These start at the largest int so that the first child always lowers them.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;

        Iterator<ItemViewlet> minIterator = getItems().iterator();
        while (true)
        {
            if (!minIterator.hasNext())
            {
                // Moves the group origin onto the children's top-left corner; with the group at
                // (10, 10) and children at (5, 8) and (15, 2), the minimum is (5, 2) and the group
                // moves to (15, 12).
                setPosX(getPosX() + minX);
                setPosY(getPosY() + minY);
                break;
            }

            ItemViewlet item = minIterator.next();
            minX = Math.min(minX, item.getPosX());
            minY = Math.min(minY, item.getPosY());
            
            if (b != 0)
            {
                break;
            }

            if (b != 0)
            {
                setPosX(getPosX() + minX);
                setPosY(getPosY() + minY);
                break;
            }
        }

        for (ItemViewlet item : getItems())
        {
            // Children shift back by the amount the origin moved, so their absolute positions stay
            // the same; in the example they become (0, 6) and (10, 0).
            item.setPosX(item.getPosX() - minX);
            item.setPosY(item.getPosY() - minY);

            if (b != 0)
            {
                return;
            }
            
            if (b != 0)
            {
                break;
            }
        }

        int count = 0;
        int maxX = 0;
        int maxY = 0;

        Iterator<ItemViewlet> maxIterator = getItems().iterator();
        while (true)
        {
            if (maxIterator.hasNext())
            {
                ItemViewlet item = maxIterator.next();
                // Right and bottom edges are measured in absolute coordinates; with sizes 20x10
                // and 10x10 in the example, maxX is 35 and maxY is 28, which gives width 20 and
                // height 16 once the origin is subtracted.
                maxX = Math.max(maxX, getPosX() + item.getPosX() + item.getWidth());
                maxY = Math.max(maxY, getPosY() + item.getPosY() + item.getHeight());
                
                // The group's span is the total of its children's spans, which is the range
                // getChildAt searches.
                count += item.getSpan();
                
                if (b != 0)
                {
                    break;
                }
                
                if (b == 0)
                {
                    continue;
                }
            }
            setWidth(maxX - getPosX());
            setHeight(maxY - getPosY());
            break;
        }

        setSpan(count);
    }

    @Override
    public void writeItem(
        DocumentItem parent, 
        Element xmlElement)
    {
        super.writeItem(parent, xmlElement);
        
        // Stored as the text "true" or "false", after the attributes the base class writes.
        xmlElement.setAttribute(flagAttributeName, Boolean.toString(flagged));
    }

    @Override
    public void readItem(
        DocumentItem parent, 
        Element xmlElement) throws Exception
    {
        super.readItem(parent, xmlElement);
        
        flagged = XmlValueConverter.getAttributeBoolean(xmlElement, flagAttributeName, false);
        // Bounds are recomputed from whatever children the base read left in place.
        recalculateBounds();
    }

    /**
     * @see Node#getStyleSet()
     */
    @Override
    public ToolBarPanel getEditor()
    {
        return MainCardPanel.getInstance().getGroupPanel();
    }

    @Override
    public ContextPopupMenu getSelectionModel()
    {
        return ToolsMenu.getInstance();
    }

    private static char[] toChars(String s)
    {
        // Strings whose length is not one pass through unchanged; a single character is XORed with
        // 0x46 before decode applies its own key.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // Decodes the encoded string constants of this class.
    private static String decode(char[] chars)
    {
        // Each character is XORed with one of five fixed keys, chosen by its index modulo 5, and
        // the result is interned so equal constants share one String instance.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
