package com.lorrodor.shasta.diagram;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.archive.Node;
import com.lorrodor.shasta.menu.DisplayOptionsMenu;
import com.lorrodor.shasta.menu.ScreenFitPopupMenu;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

/**
 * Class that represents the grouped shape.
 */
public class GroupShape extends LabelledContainer {
    public static final String  ROOT_ELEMENT        = unscrambleString(scrambleChars(""));
    public static final String  TYPE_NAME           = unscrambleString(scrambleChars(""));
    public static final String  SUB_TYPE_NAME       =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    public static final String  TOOLTIP             =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    public static final String  ENTRY_ELEMENT       = unscrambleString(scrambleChars(""));
    public static final String  CHILD_STYLE_KEY     =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    private static final String LABEL_PREFIX        =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    public static final String  NEW_ENTRY_STYLE_KEY =
        ResourceManager.getInstance().getString(unscrambleString(scrambleChars("")));
    public static final String  ENTRY_KEY           = unscrambleString(scrambleChars(""));
    private static final int    GAP_SMALL           = 7;
    private static final int    GAP_LARGE           = 10;
    private static String[]     styleNames          =
        { unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")) };

    public static final Icon ICON2 = ResourceManager.getInstance().loadIcon(unscrambleString(scrambleChars("")));

    // The shapeItem to be cloned when a new label/shape combination is added.
    private Item model = new IconShape();

    // The label/shape combinations.
    private LinkedList entries = new LinkedList();

    public GroupShape() {
    }

    public void initialize(PageNode document, String label, Item model, boolean isOutlined) {
        super.initialize(document, label, isOutlined);
        setModel(model);

        RichTextElement parentText = getTextItem();
        int minY = parentText.getY() + parentText.getHeight() + GAP_LARGE;

        for (int i = 0; i < 3; ++i) {
            createEntry();
        }
        ShapeEntry lastEntry = (ShapeEntry)entries.getLast();
        if (lastEntry != null) {
            Rectangle bounds = lastEntry.getBounds();
            minY = bounds.y + bounds.height + GAP_LARGE;
        }
        placeItemsAt(document, 0, minY);

        int height = 0;
        for (Iterator iter = this.getItems().iterator(); iter.hasNext();) {
            Shape2 item = (Shape2)iter.next();
            height = Math.max(item.getHeight(), height);
        }
        addChildAt(document, 0, minY + (height + GAP_LARGE));
    }

    public void initializeEmpty(PageNode document, String label, Item model, boolean isOutlined) {
        super.initialize(document, label, isOutlined);
        setModel(model);

        RichTextElement parentText = getTextItem();
        int minY = parentText.getY() + parentText.getHeight() + GAP_LARGE;
        ShapeEntry lastEntry = createEntry();
        lastEntry.getLabelItem().setText(CHILD_STYLE_KEY);
        lastEntry = createEntry();
        lastEntry.getLabelItem().setText(NEW_ENTRY_STYLE_KEY);
        Rectangle bounds = lastEntry.getBounds();
        minY = bounds.y + bounds.height + GAP_LARGE;
        placeItemsAt(document, 0, minY);

        int height = 0;
        for (Iterator iter = this.getItems().iterator(); iter.hasNext();) {
            Shape2 item = (Shape2)iter.next();
            height = Math.max(item.getHeight(), height);
        }
        addChildAt(document, 0, minY + (height + GAP_LARGE));
    }

    @Override
    public Object clone() {
        GroupShape clone = (GroupShape)super.clone();
        clone.model = (Item)model.clone();
        clone.entries = new LinkedList();

        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ShapeEntry entry = (ShapeEntry)iter.next();
            ShapeEntry entryClone = new ShapeEntry(clone);

            Item shapeClone = (Item)clone.resolveCopy(entry.getShapeItem().getKey());
            entryClone.setShape(shapeClone);

            RichTextElement label = entry.getLabelItem();

            if (label != null) {
                label = (RichTextElement)clone.resolveCopy(label.getKey());
                entryClone.setLabel(label);
            }

            clone.entries.add(entryClone);
        }

        return clone;
    }

    @Override
    public String getTypeName() {
        return TYPE_NAME;
    }

    @Override
    public String getSubTypeName() {
        return SUB_TYPE_NAME;
    }

    public Item getModel() {
        return model;
    }

    public void setModel(Item newModel) {
        // Update all of the shape entries with the new style.
        newModel.setStyleName(styleNames[1]);

        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ShapeEntry entry = (ShapeEntry)iter.next();
            Item oldShape = entry.getShapeItem();
            Item newShape = (Item)newModel.clone();
            newShape.copyFrom(oldShape);
            newShape.setMetadata(getMetadata());
            entry.setShape(newShape);
            super.detachChild(oldShape);
            super.removeItem(newShape);
        }

        model = (Item)newModel.clone();
        afterLoad();
    }

    public LinkedList getEntries() {
        return entries;
    }

    public void addEntry(ShapeEntry entry) {
        if (entry.getLabelItem() != null) {
            removeItem(entry.getLabelItem());
        }

        if (entry.getShapeItem() != null) {
            removeItem(entry.getShapeItem());
        }

        // Add entry to the list.
        entries.add(entry);
    }

    public void removeEntry(ShapeEntry entry) {
        // First detach the items of the entry.
        if (entry.getLabelItem() != null) {
            detachChild(entry.getLabelItem());
        }

        if (entry.getShapeItem() != null) {
            detachChild(entry.getShapeItem());
        }

        // Remove the entry from the list.
        entries.remove(entry);

        // If we just removed the last entry,
        // remove the group from the parent as well.
        if (entries.size() == 0) {
            Shape2 parent = this.getParent();
            parent.detachChild(this);
        }
    }

    public ShapeEntry findEntryFor(Shape2 childItem) {
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ShapeEntry entry = (ShapeEntry)iter.next();

            if ((entry.getLabelItem() == childItem) || (entry.getShapeItem() == childItem)) {
                return entry;
            }
        }

        return null;
    }

    @Override
    public void detachChild(Shape2 child) {
        // If the child is a part of one of the shape
        // entries in the list, null out the entry.
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ShapeEntry entry = (ShapeEntry)iter.next();

            if (entry.getLabelItem() == child) {
                entry.setLabel(null);
            } else if (entry.getShapeItem() == child) {
                super.detachChild(entry.getLabelItem());
                entry.setShape(null);
                entry.setLabel(null);
            }

            // if the entry is completely empty,
            // get rid of it.
            if ((entry.getShapeItem() == null) && (entry.getLabelItem() == null)) {
                iter.remove();
            }
        }

        // Then, remove the thing normally.
        super.detachChild(child);

        // If all entries were removed from the group,
        // remove this object from its parent.
        if (entries.size() == 0) {
            Shape2 parent = this.getParent();

            if (parent != null) {
                parent.detachChild(this);
            }
        }
    }

    @Override
    public void afterLoad() {
        Rectangle entriesBounds = getBoundsOfEntries();
        if (entriesBounds == null) {
            return;

        }
        int margin = entriesBounds.x;
        int top = entriesBounds.y;

        if ((model instanceof IconShape) || (model instanceof IconNode)) {
            for (Iterator iter = entries.iterator(); iter.hasNext();) {
                ShapeEntry entry = (ShapeEntry)iter.next();
                Item shape = entry.getShapeItem();
                shape.setX(margin);
                if (Shape2.flag != 0) {
                    return;
                }
                if (entry.getLabelItem() != null) {
                    entry.getLabelItem().setX(margin + shape.getWidth() + GAP_SMALL);
                }

                // Vertically center everything.
                placeEntry(entry, top, entry.getBounds().height);
                // Increment the top to prepare for the next label.
                top += entry.getBounds().height + GAP_LARGE;
            }
            return;
        }

        int widthLong = maxChildWidth();

        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ShapeEntry entry = (ShapeEntry)iter.next();
            RichTextElement label = entry.getLabelItem();

            // Position the section label appropriately
            // to the left of the child shape.
            if (label != null) {
                label.setX(margin);
                label.setY(top + (entry.getBounds().height - label.getHeight()) / 2);
            }

            // Position the child in alignment with the widest label
            Item shape = entry.getShapeItem();
            shape.setX(margin + widthLong + GAP_SMALL);

            // Vertically center everything.
            shape.setY(top + (entry.getBounds().height - shape.getHeight()) / 2);

            // Increment the top to prepare for the next label.
            top += entry.getBounds().height + GAP_LARGE;
            if (Shape2.flag != 0) {
                break;
            }
        }
    }

    // Creates a new label/shape entry below the existing
    // entries and adds it to the group. Returns null if the
    // group is not on a page that belongs to a sheet.
    public ShapeEntry createEntry() {
        PageNode parentPage = (PageNode)findAncestor(PageNode.class);

        if (parentPage == null) {
            return null;
        }

        if (parentPage.getParentSheet() == null) {
            return null;
        }

        // Get the bounds of all of the previous entries.
        Rectangle entriesBounds = getBoundsOfEntries();

        // If we couldn't find any entries,
        // then use the size of the parent text
        // as the bounds.
        if (entriesBounds == null) {
            RichTextElement parentText = getTextItem();
            if (parentText != null) {
                entriesBounds = parentText.getBounds();
            }
        }

        // If we STILL couldn't find anything,
        // then place the new entry in the middle of the page.
        if (entriesBounds == null) {
            entriesBounds = new Rectangle(parentPage.getWidth() / 2, parentPage.getHeight() / 2, 0, 0);
        }

        Item shape = (Item)model.clone();
        shape.setContext((Node)getContext());
        shape.setStyleName(styleNames[1]);
        shape.commitChanges();
        int labelNumber = entries.size() + 1;

        // Make a new entry and have it placed in
        // an orderly fashion.
        RichTextElement label = new RichTextElement();
        label.setContext((Node)getContext());
        label.setText(LABEL_PREFIX + " " + labelNumber);
        label.setStyleName(styleNames[0]);
        label.commitChanges();
        label.updateLayout(false);

        ShapeEntry entry = new ShapeEntry(this, label, shape);

        if ((model instanceof IconShape) || (model instanceof IconNode)) {
            // Place the label to the right of the shape.
            shape.setX(entriesBounds.x);
            label.setX(shape.getX() + shape.getWidth() + GAP_SMALL);

            if (Shape2.flag != 0) {
                int widestSoFar = Math.max(maxChildWidth(), label.getWidth());
                label.setX(entriesBounds.x);
                shape.setX(label.getX() + widestSoFar + GAP_SMALL);
            }

        } else {
            // Get the width of the longest existing
            // shape label, so that we can align the
            // new label properly.
            int widestSoFar = Math.max(maxChildWidth(), label.getWidth());

            // Position the section label appropriately
            // to the left of the child shape.
            label.setX(entriesBounds.x);

            // Position the child in alignment with the widest label
            shape.setX(label.getX() + widestSoFar + GAP_SMALL);
        }

        // Figure out how tall the new entry will be.
        int labelHeight = Math.max(shape.getHeight(), label.getHeight());

        // Place the entry just below the bottom of the
        // other labels.
        int shapeY = entriesBounds.y + entriesBounds.height + GAP_LARGE;

        placeEntry(entry, shapeY, labelHeight);

        // Add the entry to the list.
        addEntry(entry);
        return entry;
    }

    private void placeEntry(ShapeEntry entry, int top, int height) {
        // Vertically center the shape in its height.
        Item shape = entry.getShapeItem();
        shape.setY(top + (height - shape.getHeight()) / 2);

        // Vertically center the label in its height.
        RichTextElement label = entry.getLabelItem();
        if (label != null) {
            label.setY(top + (height - label.getHeight()) / 2);
        }
    }

    @Override
    public void writeXml(Node ctx, Element elem) {
        super.writeXml(ctx, elem);

        if (entries != null) {
            for (Iterator iter = entries.iterator(); iter.hasNext();) {
                ShapeEntry entry = (ShapeEntry)iter.next();
                Element childElem = new Element(ENTRY_ELEMENT);
                elem.addContent(childElem);
                entry.writeXml(ctx, childElem);
            }
        }
    }

    @Override
    public void readXml(Node ctx, Element elem) throws Exception {
        super.readXml(ctx, elem);

        model = null;

        List childElems = elem.getChildren(ENTRY_ELEMENT);
        if (childElems != null) {
            for (Iterator iter = childElems.iterator(); iter.hasNext();) {
                Element childElem = (Element)iter.next();
                ShapeEntry entry = new ShapeEntry(this);
                entry.readXml(ctx, childElem);
                // Use the shape of the first entry as the model.
                if ((model == null) && (entry.getShapeItem() != null)) {
                    model = (Item)entry.getShapeItem().clone();
                }
                this.addEntry(entry);
            }
        }
    }

    @Override
    public Icon getIcon() {
        return ICON2;
    }

    @Override
    public ToolPanel getToolPanel() {
        return ViewSwitcher.getInstance().getUView();
    }

    @Override
    public ScreenFitPopupMenu getPalette() {
        return DisplayOptionsMenu.getInstance4();
    }

    private int maxChildWidth() {
        int widest = 0;
        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ShapeEntry entry = (ShapeEntry)iter.next();
            RichTextElement label = entry.getLabelItem();

            // The widest label determines the margin
            // of all the child items.
            if (label != null) {
                widest = Math.max(label.getWidth(), widest);
            }
            if (Shape2.flag != 0) {
                break;
            }

        }
        return widest;
    }

    private Rectangle getBoundsOfEntries() {
        Rectangle entriesBounds = null;

        for (Iterator iter = entries.iterator(); iter.hasNext();) {
            ShapeEntry entry = (ShapeEntry)iter.next();
            if (Shape2.flag != 0) {
                return entriesBounds;
            }

            if (entriesBounds == null) {
                entriesBounds = entry.getBounds();
            } else {
                entriesBounds = entriesBounds.union(entry.getBounds());
            }

        }
        return entriesBounds;
    }

    private static char[] scrambleChars(String input) {
        char[] buf = input.toCharArray();

        if (buf.length == 1) {
            buf[0] ^= 0x3d;
        }

        return buf;
    }

    private static String unscrambleString(char[] buf) {
        int len = buf.length;

        for (int i = 0; i < len; ++i) {
            char c = buf[i];
            int mod = (i % 5);
            int mask = 0;

            switch (mod) {
            case 0:
                mask = 0x24;
                break;

            case 1:
                mask = 0x68;
                break;

            case 2:
                mask = 0x3d;
                break;

            case 3:
                mask = 0x1e;
                break;

            default:
                mask = 0x3d;
            }

            c = (char)(c ^ mask);
            buf[i] = c;
        }

        return new String(buf).intern();
    }
}
