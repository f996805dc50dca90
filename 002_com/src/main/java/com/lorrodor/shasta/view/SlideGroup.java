/*
 * Groups SlideViewlet children into one diagram node that shows one child at a time, drawn over
 * the hidden child before it, and places itself in the host panel according to a DisplayMode.
 * insertItem and addAll store child positions relative to the group origin, chain each child's
 * start offset to the end offset of the child before it, and add the child's span to the group.
 * updateBounds then moves the group origin to its children's top-left corner, sums their spans and
 * calls alignToLayout. Hidden children pass their images to the following visible child through
 * moveImageToFront. While Page.fallbackMode is nonzero, most loops here stop after their first
 * element.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ArrangeAction;
import com.lorrodor.shasta.behavior.Behavior;
import com.lorrodor.shasta.behavior.ShapeKindE;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.util.GeometryUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * SlideGroup acts as container for SlideViewlet grouping them to one displayable element
 */
public class SlideGroup extends Node
{
    /**
     * Every static string in this class is built at class load by passing a literal through
     * toXorChars and then xorCharsToString.
     */
    private static final Logger logger = LoggerFactory.getLogger(xorCharsToString(toXorChars("")));
    //
    public static final String className = xorCharsToString(toXorChars(""));

    /**
     * The resource texts come from the QResourceManager singleton. typeName serves as both the
     * default name and the prefix of the display name; getDisplayName passes countFormat two
     * arguments.
     */
    public static final String typeName = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
    private static final String countFormat = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));

    /**
     * getIcon returns normalIcon, getDisabledIcon returns hoverIcon, and getSelectedIcon returns
     * pressedIcon.
     */
    public static final Icon normalIcon = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
    public static final Icon hoverIcon = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
    public static final Icon pressedIcon = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
    //
    private static final Behavior controller = new ShapeKindE();
    //
    //  attributes------------------------------------------------------------------------
    //
    private boolean expanded = false;
    /**
     * Chooses both the placement made in alignToLayout and the painting branch taken in
     * paintIfVisible. It is persisted by writeItem and readItem.
     */
    private DisplayMode layout2 = DisplayMode.CENTER;
    //
    //  tags------------------------------------------------------------------------------

    private static final String expandedAttr = xorCharsToString(toXorChars(""));
    /**
     * writeItem and readItem use these two attribute names. In messages, element 0 separates the
     * name from the count in getDisplayName, and elements 2 and 1 frame the index and the child
     * count in the exception thrown by insertItem.
     */
    private static final String layoutAttr = xorCharsToString(toXorChars(""));
    //
    private static final String[] messages = new String [] {
        xorCharsToString(toXorChars("")),
        xorCharsToString(toXorChars("")),
        xorCharsToString(toXorChars(""))
    };
    //
    //  constructors
    //------------------------------------------------------------------------------------
    public SlideGroup()
    {
        // set display bounds
        updateBounds();
        // The updateBounds call above runs with no children, so it sets position, size and span to
        // zero. The group is painted at z-order 200 and can't be enabled, focused or selected.
        setZOrder(200);
        setEnabled(false);
        setFocusable(false);
        setSelectable(false);
        // Each instance gets its own ShapeKindE behavior, while getDefaultBehavior returns the
        // single static controller.
        setStartOffset(0);
        //
        setBehavior(new ShapeKindE());
    }
    //
    @Override
    public void initFromContext(DocumentItem document)
    {
        super.initFromContext(document);
    }
    //
    @Override
    public Object clone()
    {
        return (SlideGroup)super.clone();
    }
    //
    @Override
    public String getClassName()
    {
        return className;
    }
    //
    @Override
    public String getDefaultName()
    {
        return typeName;
    }
    //
    @Override
    public String getDisplayName()
    {
        // Prefers the current slide when it belongs to this group, otherwise the first child. For
        // a child with index 2 in a group of 5 children, countFormat receives 3 and 5.
        SlideViewlet item = AppContext.getCurrentSlide();
        if (item == null || !getChildren().contains(item))
        {
            if (!getChildren().isEmpty())
                item = (SlideViewlet)getChildren().get(0);
        }
        // The count suffix is added only when an item was found, so with no item the display name
        // equals the default name.
        String itemName = "";
        if (item != null)
            itemName += messages[0] + MessageFormat.format(countFormat,
                    item.getIndex() + 1,
                    getChildren().size());
        //
        return getDefaultName() + itemName;
    }
    //
    @Override
    public Icon getIcon()
    {
        return normalIcon;
    }
    //
    @Override
    public Icon getDisabledIcon()
    {
        return hoverIcon;
    }
    //
    @Override
    public Icon getSelectedIcon()
    {
        return pressedIcon;
    }
    //
    @Override
    public Behavior getDefaultBehavior()
    {
        return controller;
    }
    //
    public boolean isExpanded()
    {
        return expanded;
    }
    //
    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
    //
    public DisplayMode getLayout2()
    {
        return layout2;
    }
    //
    public void setLayout2(DisplayMode layout2)
    {
        this.layout2 = layout2;
        // adjust position to the new layout
        alignToLayout();
    }
    //
    /**
     * Replaces the group content with the given items
     * @param items list of items, all positions are
     * relative to the group location
     */
    public void addAll(List<SlideViewlet> items)
    {
        // Items arrive relative to the group. Adding the group position here cancels the
        // subtraction in insertItem: a group at (100,50) and an item at (10,5) give (110,55), then
        // (10,5) again. When fallbackMode is nonzero, only the first item is added.
        boolean doReduce = Page.fallbackMode != 0;
        //
        removeAllChildren();
        //
        for (SlideViewlet i: items)
        {
            i.setPosX(i.getPosX() + getPosX());
            i.setPosY(i.getPosY() + getPosY());
            //
            addItem(i);
            //
            if (doReduce)
                break;
        }
    }
    //
    /**
     * Append an item to the end of group collection
     * @param item to add
     */
    public void addItem(SlideViewlet item)
    {
        // Appending means inserting at index getChildCount(), which is the upper bound insertItem
        // accepts.
        insertItem(item, getChildCount());
    }
    //
    /**
     * Insert an item into the group collection at the given position
     * @param item to add
     * @param index position of the item
     */
    public void insertItem(SlideViewlet item, int index)
    {
        //
        // validate index
        //
        if (index < 0 || index > getChildCount())
            throw new IndexOutOfBoundsException(messages[2] +
                    index + messages[1] + getChildCount());
        //
        // turn item coordinates into relative
        //
        item.setPosX(item.getPosX() - getPosX());
        // Both coordinates become relative to the group origin. For callers other than addAll, the
        // item must arrive in absolute coordinates.
        item.setPosY(item.getPosY() - getPosY());
        //
        // when a hidden item is inserted in front of a visible one,
        // the image of the previous hidden item is handed over to it
        //
        if (index < getChildCount() && item.isHidden())
        {
            // Only when a hidden item goes before a visible child: that child's previous hidden
            // item hands its image to it through moveImageToFront, before the new item is linked
            // in.
            SlideViewlet current = (SlideViewlet)getChildAt(index);
            //
            if (!current.isHidden())
            {
                SlideViewlet previous = current.findPreviousHidden();
                if (previous != null)
                    moveImageToFront(previous, current);
            }
        }
        //
        // set margins to be adjacent
        //
        if (index > 0)
        {
            // The new item starts where its predecessor ends, and the child it displaces then
            // starts at the new item's end offset, which keeps the offsets contiguous. The group
            // span grows by the item's span. In fallback mode the start offset is forced to 0.
            item.setStartOffset(((SlideViewlet)getChildAt(index - 1)).getEndOffset());
            if (Page.fallbackMode != 0)
                item.setStartOffset(0);
        }
        else
            item.setStartOffset(0);
        //
        if (index < getChildCount())
            ((SlideViewlet)getChildAt(index)).setStartOffset(item.getEndOffset());
        //
        // adjust group margins
        //
        setSpan(getSpan() + item.getSpan());
        //
        // finally add item to collection
        //
        insertChild(item, index);
        //
        if (item.getImage() != null)
        {
            // Re-assigns the item's own image once the item is attached to the group, so setImage
            // runs with the item as a child.
            item.setImage(item.getImage());
        }
        //
        // update display bounds after adding new elements
        //
        updateBounds();
    }
    //
    /**
     * Removes a child and adjusts margins and images of adjacent items
     * @param child
     */
    @Override
    public void removeChild(Node child)
    {
        //
        // hand the image of a hidden child over to the next one
        //
        SlideViewlet item = (SlideViewlet)child;
        // The index is read before super.removeChild changes the children list. A hidden child
        // with a successor hands its image to that successor.
        int index = item.getIndex();
        if (((SlideViewlet)child).isHidden() &&
                index < getChildren().size() - 1)
        {
            SlideViewlet next = (SlideViewlet)getChildren().get(index + 1);
            moveImageToFront(item, next);
        }
        //
        // adjust adjacent children margins
        //
        if (index > 0)
        {
            //
            // add margin to previous item
            //
            SlideViewlet previous = (SlideViewlet)getChildAt(index - 1);
            // The removed child's span moves to its predecessor, so the total span covered by the
            // children stays the same.
            previous.setSpan(previous.getSpan() + item.getSpan());
            if (Page.fallbackMode != 0)
            {
                if (getChildCount() > 1)
                {
                    SlideViewlet next = (SlideViewlet)getChildAt(1);
                    //
                    // adjust margins of the next item
                    //
                    next.setSpan(next.getEndOffset() - item.getStartOffset());
                    next.setStartOffset(item.getStartOffset());
                }
            }
        }
        else if (getChildCount() > 1)
        {
            SlideViewlet next = (SlideViewlet)getChildAt(1);
            //
            // adjust margins of the next item
            //
            next.setSpan(next.getEndOffset() - item.getStartOffset());
            // When the first child is removed, the second child takes its start offset and
            // stretches its span to its own end offset. A removed start of 0 and a next end of 40
            // give the next child span 40 and start 0.
            next.setStartOffset(item.getStartOffset());
        }
        //
        super.removeChild(child);
        //
        if (getChildCount() == 0)
        {
            //
            // remove entire group when removing last item
            //
            Node parent = getParent();
            // Removing the last child also detaches the group from its parent, so an empty group
            // never stays in the diagram.
            if (parent != null)
                parent.removeChild(this);
        }
    }
    //
    /**
     * Clears the group collection
     */
    @Override
    public void removeAllChildren()
    {
        // Calls super.removeChild directly, which skips the image hand-over, the span changes and
        // the self-removal done in removeChild. In fallback mode only the first child is removed.
        boolean doScan = Page.fallbackMode != 0;
        while(!getChildren().isEmpty())
        {
            super.removeChild(getChildren().get(0));
            if (doScan)
                break;
        }
    }
    //
    private void moveImageToFront(SlideViewlet item, SlideViewlet next)
    {
        // Does nothing unless item is hidden, has a loaded BufferedImage, and next is visible.
        boolean doScan = Page.fallbackMode != 0;
        //
        // only a hidden item hands its image over
        //
        if (!item.isHidden())
            return;
        //
        if (item.getImage() == null || item.getImage().getImage() == null)
            return;
        //
        BufferedImage selImage = item.getImage().getImage();
        Document2 doc = item.getHostPanel();
        //
        int indexF = next.getIndex();
        int size = getChildren().size();
        //
        // check state of the other
        //
        if (next.isHidden())
            // nothing to do
            return;
        //
        // compose the item image with the 'next' image at its position
        //
        Rectangle nextBounds = next.getBounds();
        // Builds a new ARGB canvas of the hidden item's size. It draws the item's image scaled to
        // that size, then next's image at next's position, and registers the result with the host
        // document under next's existing image name.
        BufferedImage image = new BufferedImage(item.getWidth(),
                                                item.getHeight(),
                                                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g3 = image.createGraphics();
        //
        g3.drawImage(selImage, 0, 0, item.getWidth(),
                item.getHeight(), null);
        //
        if (next.getImage() != null && next.getImage().getImage() != null)
            g3.drawImage(next.getImage().getImage(), next.getPosX(),
                    next.getPosY(), next.getWidth(),
                    next.getHeight(), null);
        //
        next.setImage(doc.addImage(image, next.getImage().getName()));
        //
        // next takes over the bounds of the item
        //
        next.setBounds(item.getBounds());
        // next takes over the hidden item's bounds and becomes hidden itself. nextBounds keeps
        // next's old bounds for the loop below.
        next.setHidden(true);
        //
        g3.dispose();
        //
        // extend the images of the following visible items up to
        // the next hidden one
        //
        for (List<Node> nodes = getChildren();
                indexF + 1 < size; indexF++)
        {
            // Walks the children after next until the first hidden one, or stops after one child
            // in fallback mode. Each child whose bounds don't contain next's old bounds is grown
            // to the union rectangle, and its image is rebuilt from that region of the hidden
            // item's image with its own image drawn on top.
            SlideViewlet other = (SlideViewlet)nodes.get(indexF + 1);
            //
            if (other.isHidden() && !doScan)
                break;
            //
            Rectangle otherBounds = other.getBounds();
            if (!otherBounds.contains(nextBounds))
            {
                //
                // extend image from current to other
                //
                Rectangle r = nextBounds.union(otherBounds);
                BufferedImage nextImage = new BufferedImage(r.width,
                                                            r.height,
                                                            BufferedImage.TYPE_INT_ARGB);
                Graphics2D g4 = nextImage.createGraphics();
                //
                g4.drawImage(selImage.getSubimage(r.x, r.y, r.width, r.height), 0, 0, r.width,
                        r.height, null);
                //
                if (other.getImage() != null && other.getImage().getImage() != null)
                    g4.drawImage(other.getImage().getImage(),
                            other.getPosX() - nextBounds.x,
                            other.getPosY() - nextBounds.y,
                            other.getWidth(), other.getHeight(),
                            null);
                //
                other.setImage(doc.addImage(nextImage,
                        other.getImage().getName()));
                //
                // expand to other bounds
                //
                other.setBounds(r);
            }
            if (doScan)
                break;
        }
    }
    //
    public SlideViewlet getItemAt(int index)
    {
        // Adds up child spans and returns the first child whose running total reaches index. With
        // spans 2, 3 and 4, index 4 gives the totals 2 then 5, so the second child is returned.
        // Any index above 9 gives null. In fallback mode only the first child is checked.
        boolean doScan = Page.fallbackMode != 0;
        //
        int i = 0;
        for (Node c: getChildren())
        {
            i += c.getSpan();
            //
            if (i >= index)
                return (SlideViewlet)c;
            if (doScan)
                break;
        }
        return null;
    }
    //
    /**
     * Paints the selected item of the group, together with its previous hidden item
     * @param g
     * @param order
     */
    @Override
    public void paintIfVisible(Graphics g, int order)
    {
        // An order of -1 selects the current slide only when the default rendering hint asks for
        // the selected frame; otherwise, or when that slide isn't a child, the first child is
        // used. Any other order is turned into a span position by subtracting the group's start
        // offset.
        boolean doScan = Page.fallbackMode != 0;
        //
        Graphics2D g2 = (Graphics2D)g;
        SlideViewlet selected = null;
        if (order == - 1)
        {
            if (g2.getRenderingHint(HintConstants.DEFAULT_HINT)
                    == HintValues.VALUE_BACKGROUND_DRAW_SELECTED_FRAME)
                selected = AppContext.getCurrentSlide();
            //
            List<Node> items = getChildren();
            if ((selected == null || !items.contains(selected))
                    && !items.isEmpty())
                selected = (SlideViewlet)items.get(0);
        }
        else
            selected = getItemAt(order - getStartOffset());
        //
        // a visible item is painted over its previous hidden item
        //
        SlideViewlet previous = null;
        // A visible selection is painted over its nearest previous hidden item, so the two images
        // show together.
        if (selected != null && !selected.isHidden())
            previous = selected.findPreviousHidden();

        // STRETCH scales the group to fit the host panel and centres it. The shift is divided by
        // scale because translate runs after scale. With a 400x200 group, a 800x600 panel and a
        // scale of 2, w is 800, h is 400, x is 0 and y is 50, which is 100 pixels on screen.
        if (layout2 == DisplayMode.STRETCH)
        {
            // scale image to fit the grid size
            AffineTransform restore = g2.getTransform();
            Document2 active = getHostPanel();
            Dimension gridSize = new Dimension(active.getWidth(),
                    active.getHeight());
            //
            // get scale and shift to place image
            // in the middle of the grid
            //
            float scale = GeometryUtils.fitScale(getSize(), gridSize);
            int w = (int)(getWidth()*scale);
            int h = (int)(getHeight()*scale);
            int x = (int)((gridSize.width - w)/2/scale);
            int y = (int)((gridSize.height - h)/2/scale);
            //
            // setup paint context and write foreground
            //
            g2.scale(scale, scale);
            g2.translate(x, y);
            if (previous != null)
                previous.paint(g2);
            if (selected != null)
                selected.paint(g2);
            g2.setTransform(restore);
            if (!doScan)
                return;
        }
        // TILE repeats the painting across the parent's size. Each column starts from the restored
        // transform shifted by i plus the width, and each cell steps down by the group height. A
        // parent 250 wide with a group 100 wide gives three columns. In fallback mode the tiling
        // is skipped and the default painting below runs.
        if (layout2 == DisplayMode.TILE)
        {
            // repeat entire image to fill the parent area
            AffineTransform restore = g2.getTransform();
            Dimension gridSize = getParent().getSize();
            //
            if (!doScan)
            {
                for (int i = 0; i < gridSize.width; i+= getWidth())
                {
                    for (int j = 0; j < gridSize.height; j+= getHeight())
                    {
                        //
                        // setup paint context and write foreground
                        //
                        if (previous != null)
                            previous.paint(g2);
                        if (selected != null)
                            selected.paint(g2);
                        //
                        // step down to the next cell
                        //
                        g2.translate(0, getHeight());
                    }
                    //
                    // restore transform and step to next column
                    //
                    g2.setTransform(restore);
                    g2.translate(i + getWidth(), 0);
                }
                //
                g2.setTransform(restore);
                return;
            }
            if (gridSize.width <= 0)
                g2.setTransform(restore);
        }
        //
        // default paint method
        //
        if (previous != null)
            previous.paint(g2);
        if (selected != null)
            selected.paint(g2);
    }
    //
    public void updateBounds()
    {
        // An empty group is reset to zero position, size and span, and outside fallback mode
        // nothing more is done.
        boolean doAnyway = Page.fallbackMode != 0;
        //
        if (getChildren().size() == 0)
        {
            setPosX(0);
            setPosY(0);
            setWidth(0);
            setHeight(0);
            setSpan(0);
            if (!doAnyway)
                return;
        }
        //
        // move the group origin to the top-left corner of its children
        // and make the children positions relative to it
        //
        int profileX = Integer.MAX_VALUE;
        // Finds the smallest child x and y. The group origin moves by that amount and the children
        // move back by it, so the top-left child sits at (0,0). A group at (100,100) with children
        // at (10,20) and (30,5) moves to (110,105), and the children move to (0,15) and (20,0).
        int profileY = Integer.MAX_VALUE;
        for (Iterator<Node> i = getChildren().iterator();;)
        {
            if (!i.hasNext())
            {
                setPosX(getPosX() + profileX);
                setPosY(getPosY() + profileY);
                break;
            }
            Node c = i.next();
            //
            profileX = Math.min(profileX, c.getPosX());
            profileY = Math.min(profileY, c.getPosY());
            //
            if (doAnyway)
                break;
            if (doAnyway)
            {
                setPosX(getPosX() + profileX);
                setPosY(getPosY() + profileY);
                break;
            }
        }
        //
        for (Iterator<Node> i = getChildren().iterator();
                i.hasNext();)
        {
            Node c = i.next();
            //
            c.setPosX(c.getPosX() - profileX);
            c.setPosY(c.getPosY() - profileY);
            //
            if (doAnyway)
                return;
            if (doAnyway)
                break;
        }
        //
        // resolve size and margin covering all children
        //
        int width = 0;
        int height = 0;
        int rightMargin = 0;
        // Width and height are the largest child right and bottom edges; the group position is
        // added here and subtracted again in setWidth and setHeight. The group span becomes the
        // sum of all child spans.
        for (Iterator<Node> i = getChildren().iterator();;)
        {
            if (i.hasNext())
            {
                Node c = i.next();
                //
                width = Math.max(width, getPosX() + c.getPosX() + c.getWidth());
                height = Math.max(height, getPosY() + c.getPosY() + c.getHeight());
                rightMargin += c.getSpan();
                //
                if (doAnyway)
                    break;
                continue;
            }
            // alignToLayout runs afterwards and may replace the origin found above, but not the
            // size.
            setWidth(width - getPosX());
            setHeight(height - getPosY());
            setSpan(rightMargin);
            break;
        }
        //
        // relocate item group according to layout
        //
        alignToLayout();
    }
    //
    //  implementations--------------------------------------------------------------------
    //
    @Override
    public void writeItem(DocumentItem doc, Element element)
    {
        // expanded is written as true or false, and the layout as its toString value.
        super.writeItem(doc, element);
        //
        // assign tag values
        //
        element.setAttribute(expandedAttr, Boolean.toString(expanded));
        element.setAttribute(layoutAttr, layout2.toString());
    }
    //
    @Override
    public void readItem(DocumentItem doc, Element element) throws Exception
    {
        super.readItem(doc, element);
        //
        // retrieve attributes
        //
        expanded = XmlValueConverter.getAttributeBoolean(element, expandedAttr,
                                                         false);
        // A missing attribute means expanded is false and the layout is the CENTER key.
        // updateBounds then recomputes the geometry and applies the restored layout.
        layout2 = DisplayMode.fromKey(XmlValueConverter.getAttributeString(element, layoutAttr,
                                              DisplayMode.CENTER.getKey()));
        //
        // update bounds according to current layout
        //
        updateBounds();
    }
    /**
     * @return node model shared by item groups
     */
    @Override
    public BaseAction getController()
    {
        // Every group returns the same shared ArrangeAction instance.
        return ArrangeAction.instance;
    }
    /**
     * Align item in grid cell according to layout
     */
    private void alignToLayout()
    {
        // Without a host panel the location is left as it is. Otherwise the group is placed inside
        // the panel's width and height.
        Document2 doc = getHostPanel();
        if (doc == null)
            // not attached yet
            return;
        Dimension p = new Dimension(doc.getWidth(),
                doc.getHeight());
        //
        Point loc = getLocation();
        Dimension s = getSize();
        //
        if (layout2 == DisplayMode.TOP_LEFT ||
                layout2 == DisplayMode.STRETCH ||
                layout2 == DisplayMode.TILE)
        {
            loc.x = 0;
            loc.y = 0;
        }
        if (layout2 == DisplayMode.TOP)
        {
            // With a panel of 800x600 and a group of 200x100, CENTER gives (300,250) and
            // BOTTOM_RIGHT gives (600,500). A group larger than the panel gets negative
            // coordinates. STRETCH and TILE pin the group to the origin because their painting
            // does its own placement.
            loc.x = (p.width - s.width)/2;
            loc.y = 0;
        }
        if (layout2 == DisplayMode.TOP_RIGHT)
        {
            loc.x = (p.width - s.width);
            loc.y = 0;
        }
        if (layout2 == DisplayMode.RIGHT)
        {
            loc.x = (p.width - s.width);
            loc.y = (p.height - s.height)/2;
        }
        if (layout2 == DisplayMode.BOTTOM_RIGHT)
        {
            loc.x = (p.width - s.width);
            loc.y = (p.height - s.height);
        }
        if (layout2 == DisplayMode.BOTTOM)
        {
            loc.x = (p.width - s.width)/2;
            loc.y = (p.height - s.height);
        }
        if (layout2 == DisplayMode.BOTTOM_LEFT)
        {
            loc.x = 0;
            loc.y = (p.height - s.height);
        }
        if (layout2 == DisplayMode.LEFT)
        {
            loc.x = 0;
            loc.y = (p.height - s.height)/2;
        }
        if (layout2 == DisplayMode.CENTER)
        {
            loc.x = (p.width - s.width)/2;
            loc.y = (p.height - s.height)/2;
        }
        //
        setLocation(loc);
    }
    /**
     * Return first element within group collection when it is hidden
     * @return first item if the group is not empty and that item is hidden, otherwise null
     */
    public SlideViewlet getFirstItem()
    {
        SlideViewlet firstItem = null;
        if (!getChildren().isEmpty())
        {
            SlideViewlet child = (SlideViewlet)getChildren().get(0);
            //
            if (child.isHidden())
                firstItem = child;
        }
        return firstItem;
    }

    /**
     * Only a one-character input is changed, by XOR with 'I'; any other length comes back as its
     * unchanged characters.
     */
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 'I';
        }
        return cs;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5, using four fixed
     * characters and 'I' at every fifth position. Because XOR undoes itself, the same key restores
     * the input. The result is interned, so equal strings share one instance.
     */
    private static String xorCharsToString(char[] cs) {
        for (int i =0, len = cs.length; i < len; i++) {
            char lookup = 'I';
            switch (i % 5) {
                case 0:
                    lookup = '9';
                    break;
                case 1:
                    lookup = '~';
                    break;
                case 2:
                    lookup = 'T';
                    break;
                case 3:
                    lookup = 'h';
                    break;
            }
            cs[i] ^= lookup;
        }
        return new String(cs).intern();
    }
}
