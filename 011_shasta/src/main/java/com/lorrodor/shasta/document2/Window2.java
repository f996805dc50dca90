/*
 * Holds a list of child elements, four ChildHolder slots, and a grid position, depth and lock
 * flag, and writes and reads all of these to and from JDOM elements. Children added through
 * addChild go into both the list and the panel's element set, and removal takes them out of both.
 * A window left with no elements removes itself from its parent. buildControls lays out three
 * check items side by side and records their ids in the slots. writeNode and readNode handle the
 * attributes and slots, while writeChildren and readChildren handle the child list.
 */
package com.lorrodor.shasta.document2;

import java.awt.Dimension;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.elements.IndexedItem;
import com.lorrodor.shasta.elements.RepeatCount;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.resource.ResourceManager;

public class Window2 extends Panel {
    public static final String tertiarySlotTag;
    public static final String secondarySlotTag;
    public static final String lockedAttribute;
    public static final String xAttribute;
    public static final String primarySlotTag;
    public static final String quaternarySlotTag;
    public static final String yAttribute;
    public static final String depthAttribute;
    public static final String childrenTag;
    private static final int SPACING = 10;
    /**
     * These are the names given to the check items in buildControls: index 1 goes to the first
     * item, index 0 to the second and index 2 to the third.
     */
    private static final String[] captions;
    private static final String firstLabelText;
    private static final String secondLabelText;
    private static final String thirdLabelText;
    private static final String firstButtonText;
    private static final String secondButtonText;
    private static final String thirdButtonText;
    /**
     * The grid position and depth are set by setXPosition/setYPosition and saved as attributes;
     * they are separate from the x and y that setX/setY and center change.
     */
    private int xPosition;
    private int yPosition;
    private int depth;
    private ChildHolder primarySlot;
    private ChildHolder secondarySlot;
    private ChildHolder tertiarySlot;
    private ChildHolder quaternarySlot;
    /**
     * Child elements are kept in the order they were added, and writeChildren saves them in that
     * order.
     */
    private LinkedList children;
    /**
     * When true, buildControls creates no check items and adds only repeat counts to two slots.
     */
    private boolean locked;
    
    public Window2() {
        this.xPosition = 0;
        this.yPosition = 0;
        this.depth = 0;
        this.primarySlot = new ChildHolder(this, Window2.primarySlotTag);
        this.secondarySlot = new ChildHolder(this, Window2.secondarySlotTag);
        this.tertiarySlot = new ChildHolder(this, Window2.tertiarySlotTag);
        this.quaternarySlot = new ChildHolder(this, Window2.quaternarySlotTag);
        this.children = new LinkedList();
    }
    
    /**
     * The copy comes from super.clone. Each slot is then replaced by its clone, and that clone's
     * owner is set to the copy.
     */
    @Override
    public Object clone() {
        final int flowState = Element2.flowFlag;
        final Window2 window2 = (Window2)super.clone();
        window2.primarySlot = (ChildHolder)this.primarySlot.clone();
        window2.primarySlot.setOwner(window2);
        window2.secondarySlot = (ChildHolder)this.secondarySlot.clone();
        window2.secondarySlot.setOwner(window2);
        window2.tertiarySlot = (ChildHolder)this.tertiarySlot.clone();
        window2.tertiarySlot.setOwner(window2);
        window2.quaternarySlot = (ChildHolder)this.quaternarySlot.clone();
        window2.quaternarySlot.setOwner(window2);
        // The copy gets a new list, filled from its own elements looked up by each child's id; ids
        // the copy cannot find are left out. The loop casts every child to CheckableItem, so the
        // list must hold only those.
        window2.children = new LinkedList();
        final Iterator<CheckableItem> iterator = (Iterator<CheckableItem>)this.children.iterator();
        while (iterator.hasNext()) {
            final CheckableItem item = iterator.next();
            // When flowFlag is nonzero the copy is returned before any child is added to its list.
            if (flowState != 0) {
                return window2;
            }
            // the copy holds its own instances of the children, looked up by id
            final Element2 found = window2.findElement(item.getId());
            if (found != null) {
                window2.children.add(found);
            }
            if (flowState != 0) {
                break;
            }
        }
        return window2;
    }
    
    /**
     * The document is taken from the page, and grid position 3,1 is set, before the window is
     * added to the page.
     */
    public void initialize(final Page page) {
        this.setDocument((DocumentItem) page.getDocument());
        this.setYPosition(1);
        this.setXPosition(3);
        page.addChild(this);
    }
    
    /**
     * x and y place the first item. Each later item starts 10 units to the right of the previous
     * item's right edge: a first item at x 0 with width 80 puts the second at x 90. Each item is
     * added as a child before its text and size are set.
     */
    public void buildControls(final Page page, final int x, final int y) {
        final PageDocument document = page.getDocument();
        if (!this.isLocked()) {
            final CheckableItem checkableItem = new CheckableItem();
            checkableItem.setDocument((DocumentItem) document);
            this.addChild(checkableItem);
            checkableItem.setText(Window2.firstLabelText);
            checkableItem.setDescription(Window2.firstButtonText);
            checkableItem.setName(Window2.captions[1]);
            checkableItem.updateSize();
            checkableItem.setAutoSize(true, 100);
            checkableItem.setX(x);
            checkableItem.setY(y);
            checkableItem.setChecked(false);
            checkableItem.setLabelVisible(true);
            final CheckableItem checkableItem2 = new CheckableItem();
            checkableItem2.setDocument((DocumentItem) document);
            this.addChild(checkableItem2);
            checkableItem2.setText(Window2.secondLabelText);
            checkableItem2.setDescription(Window2.secondButtonText);
            checkableItem2.setName(Window2.captions[0]);
            checkableItem2.updateSize();
            checkableItem2.setAutoSize(true, 100);
            // The second item's x is read from the first item's width after updateSize and
            // setAutoSize have run on it.
            checkableItem2.setX(checkableItem.getX() + checkableItem.getWidth() + 10);
            checkableItem2.setY(y);
            checkableItem2.setChecked(false);
            checkableItem2.setLabelVisible(true);
            final CheckableItem checkableItem3 = new CheckableItem();
            checkableItem3.setDocument((DocumentItem) document);
            this.addChild(checkableItem3);
            checkableItem3.setText(Window2.thirdLabelText);
            checkableItem3.setDescription(Window2.thirdButtonText);
            checkableItem3.setName(Window2.captions[2]);
            checkableItem3.updateSize();
            checkableItem3.setAutoSize(true, 100);
            checkableItem3.setX(checkableItem2.getX() + checkableItem2.getWidth() + 10);
            checkableItem3.setY(y);
            checkableItem3.setChecked(false);
            checkableItem3.setLabelVisible(true);
            // Slot layout: primary gets the first item's id and a repeat count, secondary the
            // second item, tertiary the third item, and quaternary the third item again with a
            // repeat count.
            this.getPrimarySlot().add(new IndexedItem(checkableItem.getId()));
            this.getPrimarySlot().add(new RepeatCount(1));
            this.getSecondarySlot().add(new IndexedItem(checkableItem2.getId()));
            this.getTertiarySlot().add(new IndexedItem(checkableItem3.getId()));
            this.getQuaternarySlot().add(new IndexedItem(checkableItem3.getId()));
            this.getQuaternarySlot().add(new RepeatCount(1));
            // When flowFlag is zero an unlocked window stops here. Only a locked window, or a
            // nonzero flowFlag, reaches the two repeat counts below.
            if (Element2.flowFlag == 0) {
                return;
            }
        }
        // A locked window's primary and secondary slots each get only a repeat count of 1 and no
        // item ids.
        this.getPrimarySlot().add(new RepeatCount(1));
        this.getSecondarySlot().add(new RepeatCount(1));
    }
    
    @Override
    public void center() {
        // The parent must be non-null. Integer division rounds down: a parent 500 wide with a
        // window 201 wide gives x = 299 / 2 = 149.
        final Dimension size = this.getParent().getSize();
        this.setX((size.width - this.getWidth()) / 2);
        this.setY((size.height - this.getHeight()) / 2);
    }
    
    public int getXPosition() {
        return this.xPosition;
    }
    
    public void setXPosition(final int xPosition) {
        this.xPosition = xPosition;
    }
    
    public int getYPosition() {
        return this.yPosition;
    }
    
    public void setYPosition(final int yPosition) {
        this.yPosition = yPosition;
    }
    
    public int getDepth() {
        return this.depth;
    }
    
    public void setDepth(final int depth) {
        this.depth = depth;
    }
    
    public boolean isLocked() {
        return this.locked;
    }
    
    public void setLocked(final boolean locked) {
        this.locked = locked;
    }
    
    /**
     * A new list is built on each call, always in the order primary, secondary, tertiary,
     * quaternary, so changing the list leaves the slots as they are.
     */
    @Override
    public Collection getHolders() {
        final LinkedList<ChildHolder> list = new LinkedList<ChildHolder>();
        list.add(this.primarySlot);
        list.add(this.secondarySlot);
        list.add(this.tertiarySlot);
        list.add(this.quaternarySlot);
        return list;
    }
    
    public ChildHolder getPrimarySlot() {
        return this.primarySlot;
    }
    
    public void setPrimarySlot(final ChildHolder primarySlot) {
        this.primarySlot = primarySlot;
    }
    
    public ChildHolder getSecondarySlot() {
        return this.secondarySlot;
    }
    
    public void setSecondarySlot(final ChildHolder secondarySlot) {
        this.secondarySlot = secondarySlot;
    }
    
    public ChildHolder getQuaternarySlot() {
        return this.quaternarySlot;
    }
    
    public void setQuaternarySlot(final ChildHolder quaternarySlot) {
        this.quaternarySlot = quaternarySlot;
    }
    
    public ChildHolder getTertiarySlot() {
        return this.tertiarySlot;
    }
    
    public void setTertiarySlot(final ChildHolder tertiarySlot) {
        this.tertiarySlot = tertiarySlot;
    }
    
    /**
     * The child goes into both the children list and the panel's element set; removeChild and
     * removeElement undo both.
     */
    public void addChild(final Element2 element2) {
        this.children.add(element2);
        this.addElement(element2);
    }
    
    /**
     * removeElement repeats the list removal, which finds nothing the second time. It may also
     * remove this window from its parent if no elements remain.
     */
    public void removeChild(final Element2 element2) {
        this.children.remove(element2);
        this.removeElement(element2);
    }
    
    public LinkedList getChildren() {
        return this.children;
    }
    
    @Override
    public void removeElement(final Element2 element2) {
        if (this.children != null && this.children.contains(element2)) {
            this.children.remove(element2);
        }
        super.removeElement(element2);
        // an empty window removes itself from its parent
        if (this.getElementCount() == 0) {
            final Element2 parent = this.getParent();
            // A window with no parent stays where it is once empty.
            if (parent != null) {
                parent.removeElement(this);
            }
        }
    }
    
    @Override
    public void writeNode(final DocumentItem node, final Element element) {
        // Numbers are written as decimal text and the lock flag as "true" or "false", which match
        // the int and boolean readers in readNode. Each non-null slot is written into its own
        // child element, named by the slot's tag.
        super.writeNode(node, element);
        element.setAttribute(Window2.xAttribute, Integer.toString(this.xPosition));
        element.setAttribute(Window2.yAttribute, Integer.toString(this.yPosition));
        element.setAttribute(Window2.depthAttribute, Integer.toString(this.depth));
        element.setAttribute(Window2.lockedAttribute, Boolean.toString(this.locked));
        if (this.primarySlot != null) {
            final Element element2 = new Element(this.primarySlot.getTagName());
            this.primarySlot.writeNode(node, element2);
            element.addContent(element2);
        }
        if (this.secondarySlot != null) {
            final Element element3 = new Element(this.secondarySlot.getTagName());
            this.secondarySlot.writeNode(node, element3);
            element.addContent(element3);
        }
        if (this.tertiarySlot != null) {
            final Element element4 = new Element(this.tertiarySlot.getTagName());
            this.tertiarySlot.writeNode(node, element4);
            element.addContent(element4);
        }
        if (this.quaternarySlot != null) {
            final Element element5 = new Element(this.quaternarySlot.getTagName());
            this.quaternarySlot.writeNode(node, element5);
            element.addContent(element5);
        }
    }
    
    @Override
    public void writeChildren(final DocumentItem node, final Element element) {
        // All children are written under one children element, which is attached before it is
        // filled. An empty list still produces an empty children element. When flowFlag is
        // nonzero, only the first child is written.
        final int flowState = Element2.flowFlag;
        if (this.children != null) {
            final Element element2 = new Element(Window2.childrenTag);
            element.addContent(element2);
            final Iterator<Element2> iterator = this.children.iterator();
        childLoop:
            while (iterator.hasNext()) {
                this.writeChild(node, element2, iterator.next());
                while (flowState == 0) {
                    if (iterator.hasNext()) {
                        continue childLoop;
                    }
                    break childLoop;
                }
                break;
            }
        }
    }
    
    @Override
    public void readNode(final DocumentItem node, final Element element) throws Exception {
        super.readNode(node, element);
        // Missing attributes fall back to 0 and false, so a window saved without them reads back
        // unlocked at grid 0,0 with depth 0.
        this.xPosition = XmlUtil.getIntAttribute(element, Window2.xAttribute, 0);
        this.yPosition = XmlUtil.getIntAttribute(element, Window2.yAttribute, 0);
        this.depth = XmlUtil.getIntAttribute(element, Window2.depthAttribute, 0);
        this.locked = XmlUtil.getBooleanAttribute(element, Window2.lockedAttribute, false);
        // Each slot is looked up by its own tag name; a missing slot element leaves that slot as
        // the constructor built it.
        final Element child = element.getChild(this.primarySlot.getTagName());
        if (child != null) {
            this.primarySlot.readNode(node, child);
        }
        final Element child2 = element.getChild(this.secondarySlot.getTagName());
        if (child2 != null) {
            this.secondarySlot.readNode(node, child2);
        }
        final Element child3 = element.getChild(this.tertiarySlot.getTagName());
        if (child3 != null) {
            this.tertiarySlot.readNode(node, child3);
        }
        final Element child4 = element.getChild(this.quaternarySlot.getTagName());
        if (child4 != null) {
            this.quaternarySlot.readNode(node, child4);
        }
    }
    
    @Override
    public void readChildren(final DocumentItem node, final Element element) throws Exception {
        // Children that are read are appended to the existing list rather than replacing it, and
        // this method itself calls no addElement. When flowFlag is nonzero, only the first child
        // element is read.
        final int flowState = Element2.flowFlag;
        final Element child = element.getChild(Window2.childrenTag);
        if (child != null) {
            final Iterator iterator = child.getChildren().iterator();
            while (iterator.hasNext()) {
                this.children.add(this.readChild(node, this, (Element)iterator.next()));
                if (flowState != 0) {
                    break;
                }
            }
        }
    }
    
    static {
        tertiarySlotTag = decodeString(toKeyedChars(""));
        secondarySlotTag = decodeString(toKeyedChars(""));
        lockedAttribute = decodeString(toKeyedChars(""));
        xAttribute = decodeString(toKeyedChars(""));
        primarySlotTag = decodeString(toKeyedChars(""));
        quaternarySlotTag = decodeString(toKeyedChars(""));
        yAttribute = decodeString(toKeyedChars(""));
        depthAttribute = decodeString(toKeyedChars(""));
        childrenTag = decodeString(toKeyedChars(""));
        final String[] array = { decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars("")) };
        captions = array;
        firstLabelText = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        secondLabelText = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        thirdLabelText = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        firstButtonText = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        secondButtonText = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
        thirdButtonText = ResourceManager.getInstance().getString(decodeString(toKeyedChars("")));
    }
    
    /**
     * Only a one-character string has its character xored with 0x34 before decodeString runs;
     * empty and longer strings pass through unchanged.
     */
    private static char[] toKeyedChars(final String text) {
        final char[] charArray = text.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x34;
        }
        return charArray;
    }
    
    // xors each character with a five-value rotating key
    private static String decodeString(final char[] array) {
        final int length = array.length;
        for (int i = 0; length > i; ++i) {
            final char[] chars = array;
            final int index = i;
            chars[index] ^= (char)((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 52 : 49) : 48) : 103) : 96);
        }
        // intern returns the pooled instance, so equal decoded strings share one String object.
        return new String(array).intern();
    }
}
