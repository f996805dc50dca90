/*
 * Builds and maintains a group shape whose body is a list of rows, each a ViewletConnection
 * pairing a text label (the connector) with an element cloned from a template (the destination).
 * placeWithRows and placeWithLabels initialize the group, create rows through createRow, add a
 * background below them and lay out handles; createRow needs the table to sit under a Page that
 * has an owner group. The overridden removeChild keeps rows2 and the child list in step by
 * removing a row's partner element along with either half, and an emptied table removes itself
 * from its parent. afterLoad re-aligns all rows, and writeItem and readItem store one XML element
 * per row.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.EditionMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A group shape made of rows, each pairing a label with an element copied from a template.
 */
public class Table extends GroupShape
{
    public  static final String startText   = decode("");
    public  static final String endText     = decode("");

    //
    // XML tag names.
    //
    public  static final String rowElementName  = decode("");

    public  static final String typeName = decode("");
    /**
     * Index 0 names the template and each row's element, index 1 names each row's label.
     */
    private static final String[] names = new String[]{decode(""), decode("")};
    public  static final String typeDescription = QResourceManager.getInstance().getString(decode(""));
    public  static final String   defaultLabel         = QResourceManager.getInstance().getString(decode(""));
    public  static final String   leftText             = QResourceManager.getInstance().getString(decode(""));
    public  static final String   rightText            = QResourceManager.getInstance().getString(decode(""));
    public  static final Icon   icon                        = QResourceManager.getInstance().getImage(decode(""));
    /**
     * Start of each new label's text, followed by a space and the row's 1-based number.
     */
    private static final String titlePrefix                 = QResourceManager.getInstance().getString(decode(""));
    /**
     * smallGap separates a label from its element horizontally and gap separates rows vertically;
     * afterLoad uses the same values as literals.
     */
    private static final int    smallGap        = 7;
    private static final int    gap             = 10;

    /** This template is the element duplicated to make each row's element. */
    private BaseElement template = new IconViewlet();
    
    /** Rows of this table, each a ViewletConnection. */
    private LinkedList rows2 = new LinkedList();

    public Table()
    {
    }

    /**
     * Populate this element with the basic child elements it requires and position them.
     */
    public void placeWithRows(Page ownerPage, String elementLabel, BaseElement cellTemplate, boolean copyFormat)
    {
        // In quick mode only one row is created and the method returns after measuring the first
        // child, before layoutHandles.
        boolean shortCircuit = Page.quickMode;
        super.initialize(ownerPage, elementLabel, copyFormat);

        // Set up the standard children.
        setTemplate(cellTemplate);
        // setTemplate stores its own clone, so the defaults are applied to that stored copy rather
        // than to cellTemplate.
        template.applyDefaults();
        
        RichTextViewlet tb = getTextBox();
        int y = tb.getY() + tb.getHeight() + gap;

        // Create rows.
        ViewletConnection row = null;
        // Each addNewRow places its row gap below the union of all existing rows, so the three
        // rows stack downward.
        for (int i = 0; i < 3; i++)
        {
            row = addNewRow();
            if (shortCircuit) 
                break;
        }
        if (!shortCircuit) 
            row = (ViewletConnection)rows2.getLast();
        // row is null when createRow found no Page or owner group; y then stays gap below the text
        // box.
        if (row != null)
        {
            Rectangle bound = row.getBounds();
            y = bound.y + bound.height + gap;
        }
        
        // Create background.
        createChild(ownerPage, 0, y);

        // Find the tallest child.
        int rowHeight = 0;
        for (Iterator r = this.getChildren2().iterator(); r.hasNext(); )
        {
            Node child = (Node)r.next();
            
            rowHeight = Math.max(child.getHeight(), rowHeight);
            
            if (shortCircuit) return;
        }
        // The handle band starts gap below the tallest child's height, measured from the
        // background's top.
        y += rowHeight + gap;        
        
        // Arrange handles.
        layoutHandles(ownerPage, 0, y);

    }

    /**
     * Populate this element with the basic child elements it requires and position them.
     */
    public void placeWithLabels(Page ownerPage, String elementLabel, BaseElement cellTemplate, boolean copyFormat)
    {
        boolean shortCircuit = Page.quickMode;
        super.initialize(ownerPage, elementLabel, copyFormat);

        // Set up the standard children.
        setTemplate(cellTemplate);
        template.applyDefaults();
        
        RichTextViewlet tb = getTextBox();
        int y = tb.getY() + tb.getHeight() + gap;
        
        // Create rows.
        ViewletConnection row = addNewRow();
        // addNewRow returns null without a Page ancestor that has an owner group, so this method
        // requires both.
        row.getConnector().setText(leftText);
        
        row = addNewRow();
        row.getConnector().setText(rightText);
        
        // The second row was placed below the first, so its bottom alone decides where the
        // background starts.
        Rectangle bound = row.getBounds();
        y = bound.y + bound.height + gap;
        
        // Create background.
        createChild(ownerPage, 0, y);

        // Find the tallest child.
        int rowHeight = 0;
        for (Iterator r = this.getChildren2().iterator(); r.hasNext(); )
        {
            Node child = (Node)r.next();
            
            rowHeight = Math.max(child.getHeight(), rowHeight);
            if (shortCircuit) 
                return;
        }
        y += rowHeight + gap;        
        
        // Arrange handles.
        layoutHandles(ownerPage, 0, y);

    }

    @Override
    public Object clone()
    {
        boolean shortCircuit = Page.quickMode;
        Table newCell = (Table)super.clone();
        // The template is never added as a child in this class, so it is cloned directly instead
        // of being looked up by id.
        newCell.template = (BaseElement)template.clone();
        
        // Rebuild the rows so they point at the cloned children.
        newCell.rows2 = new LinkedList();
        // Rows are rebuilt by id: each new row points at the clone's elements with the same ids as
        // the source row's label and element. In quick mode only the first row is copied.
        for (int i = 0, ii = rows2.size(); i < ii; i++)
        {
            ViewletConnection srcRow = (ViewletConnection)rows2.get(i);
            ViewletConnection dstRow = new ViewletConnection(newCell);
            // Each source row is expected to have a destination; a source row without a label gets
            // no connector.
            dstRow.setDestination((BaseElement)newCell.findById(srcRow.getDestination().getId()));
            
            RichTextViewlet labelClone = srcRow.getConnector();
            if (labelClone != null)
            {
                dstRow.setConnector((RichTextViewlet)newCell.findById(labelClone.getId()));
            }
            
            newCell.rows2.add(dstRow);

            if (shortCircuit) 
                break;
        }
                
        return newCell;
    }

    @Override
    public String getTypeName()
    {
        return typeName;
    }
    @Override
    public String getDescription()
    {
        return typeDescription;
    }

    public BaseElement getTemplate()
    {
        return template;
    }

    public void setTemplate(BaseElement newTemplate)
    {
        boolean shortCircuit = Page.quickMode;
        newTemplate.setName(names[0]);
        
        for (Iterator r = rows2.iterator(); r.hasNext(); )
        {
            ViewletConnection row = (ViewletConnection)r.next();
            BaseElement handle = row.getDestination();
            
            BaseElement newHandle = (BaseElement)newTemplate.clone();
            // Each existing element is swapped for a clone of the new template that receives
            // copyFrom from the old element and takes the table's style id.
            newHandle.copyFrom(handle);
            newHandle.setStyleId(getStyleId());
            
            row.setDestination(newHandle);
            
            // super.removeChild bypasses this class's override, which would also remove the row's
            // label and drop the row from rows2.
            super.removeChild(handle);
            super.addChild(newHandle);
            
            if (shortCircuit) 
                return;
        }
        
        // A further clone is stored, so the caller's newTemplate object and the stored template
        // are separate objects.
        this.template = (BaseElement)newTemplate.clone();
        
        // Re-aligns all rows, since the replacement elements can differ in size from the old ones.
        afterLoad();
    }
    

    public LinkedList getRows2()
    {
        return rows2;
    }
    
    public void addRow(ViewletConnection newRow)
    {
        // Either half may be null; whatever is present becomes a child before the row is listed.
        if (newRow.getConnector() != null)
        {
            addChild(newRow.getConnector());
        }
        if (newRow.getDestination() != null)
        {
            addChild(newRow.getDestination());
        }
        
        rows2.add(newRow);
        
    }
    
    public void removeRow(ViewletConnection delete)
    {
        if (delete.getConnector() != null)
        {
            // When the overridden removeChild finds this row, it detaches the partner element,
            // nulls both ends and unlinks the row, so the destination check and rows2.remove that
            // follow may have nothing left to do.
            removeChild(delete.getConnector());
        }
        if (delete.getDestination() != null)
        {
            removeChild(delete.getDestination());
        }
        
        rows2.remove(delete);
        
        // A table with no rows left removes itself from its parent.
        if (rows2.size() == 0)
        {
            if (getParent() != null)
            {
                getParent().removeChild(this);
            }
        }
        
    }
    
    public ViewletConnection findRow(Node tableObject)
    {
        boolean shortCircuit = Page.quickMode;
        // Matches by identity on either the label or the element and returns null when no row
        // holds the node; in quick mode only the first row is checked.
        for (int i = 0, ii = rows2.size(); i < ii; i++)
        {
            ViewletConnection row = (ViewletConnection)rows2.get(i);
            
            if (row.getConnector() == tableObject ||
                row.getDestination() == tableObject)
            {
                return row;
            }

            if (shortCircuit) 
                break;
        }
        return null;
    }
    
    @Override
    public void removeChild(Node delete)
    {
        boolean shortCircuit = Page.quickMode;
        // Removing either half of a row also removes its partner, so no row is left half empty.
        for (Iterator r = rows2.iterator(); r.hasNext(); )
        {
            ViewletConnection row = (ViewletConnection)r.next();
            if (row.getConnector() == delete)
            {
                // The partner goes through super.removeChild so this override is not entered
                // again.
                super.removeChild(row.getDestination());
                row.setDestination(null);
                row.setConnector(null);
            }
            else if (row.getDestination() == delete)
            {
                super.removeChild(row.getConnector());
                row.setDestination(null);
                row.setConnector(null);
            }
            // Rows emptied earlier are pruned here as well, even when they hold neither half of
            // delete.
            if (row.getDestination() == null
            && row.getConnector() == null)
            {
                r.remove();
            }
            if (shortCircuit) 
                break;
        }
        super.removeChild(delete);
        
        if (rows2.size() == 0 &&
            getParent() != null)
        {
            Node parent = getParent();
            parent.removeChild(this);
        }
    }

    @Override
    public void afterLoad()
    {
        boolean shortCircuit = Page.quickMode;
        // unionBounds is null when there are no rows, and also in quick mode, so nothing moves in
        // either case.
        Rectangle bigBounds = unionBounds();
        if (bigBounds == null)
        {
            return;
        }
        int leftX = bigBounds.x;
        int y = bigBounds.y;
        

        
        // Icon and toggle templates put the element at the left edge with its label 7 to the
        // right, stacking rows 10 apart from the top of the union.
        if (template instanceof IconViewlet
        || template instanceof ToggleItem)
        {
            // Align destinations on left.
            for (Iterator r = rows2.iterator(); r.hasNext(); )
            {
                ViewletConnection row = (ViewletConnection)r.next();
                BaseElement dest = row.getDestination();
                dest.setX(leftX);
                
                if (shortCircuit) return;
                if (row.getConnector() != null)
                {
                    row.getConnector().setX(leftX + dest.getWidth() + 7);
                }
                alignRow(row, y, row.getBounds().height);
                y += row.getBounds().height + 10;
                if (shortCircuit) 
                    break;
            }
            if (!shortCircuit) 
                return;
        }
        // Otherwise labels form a left column: with leftX 100 and label widths 40 and 60, every
        // element starts at 100 + 60 + 7 = 167.
        int headerWidth = maxHeaderWidth();
        
        for (Iterator r = rows2.iterator(); r.hasNext(); )
        {
            ViewletConnection row = (ViewletConnection)r.next();
            
            RichTextViewlet connector = row.getConnector();
            if (connector != null)
            {
                connector.setX(leftX);
                // Centering within the row: a row 30 high and a label 20 high put the label 5
                // below the row's top.
                connector.setY(y + (row.getBounds().height - connector.getHeight()) / 2);
            }

            BaseElement dest = row.getDestination();
            
            dest.setX(leftX + headerWidth + 7);
            dest.setY(y + (row.getBounds().height - dest.getHeight()) / 2);
            
            y += row.getBounds().height + gap;

            if (shortCircuit) break;
        }
        
    }
    
    private Rectangle unionBounds()
    {
        boolean shortCircuit = Page.quickMode;
        Rectangle behemoth = null;
        // Union of every row's bounds, or null when there are none; in quick mode the loop exits
        // before assigning, so the result is null.
        for (int i = 0, ii = rows2.size(); i < ii; i++)
        {
            ViewletConnection row = (ViewletConnection)rows2.get(i);
            
            if (shortCircuit) break;
            
            if (behemoth == null)
            {
                behemoth = row.getBounds();
                if (shortCircuit)
                {
                    behemoth = behemoth.union(row.getBounds());
                }
            }
            else
            {
                behemoth = behemoth.union(row.getBounds());
            }

            if (shortCircuit) break;
        }
        return behemoth;
    }
    
    private int maxHeaderWidth()
    {
        boolean shortCircuit = Page.quickMode;
        int dx = 0;
        // Width of the widest label, or 0 when no row has a label.
        for (int i = 0, ii = rows2.size(); i < ii; i++)
        {
            ViewletConnection row = (ViewletConnection)rows2.get(i);
            RichTextViewlet connector = row.getConnector();
            if (connector != null)
            {
                dx = Math.max(connector.getWidth(), dx);
            }

            if (shortCircuit) break;
        }
        return dx;
    }
    
    
    public ViewletConnection addNewRow()
    {
        return createRow(false);
    }
    
    public ViewletConnection createRow(boolean copyFormat)
    {
        boolean copyHandleFormat = copyFormat;
        boolean copyLabelFormat = copyFormat;
        // Without a Page ancestor that has an owner group no row is created and null is returned.
        Page ownerPage = (Page)findAncestor(Page.class);
        if (ownerPage == null)
        {
            return null;
        }
        if (ownerPage.getOwnerGroup() == null)
        {
            return null;
        }
        
        // The new row goes below the union of existing rows, else below the text box, else below a
        // zero-size rectangle at the page's center.
        Rectangle bound = unionBounds();
        if (bound == null)
        {
            RichTextViewlet tb = getTextBox();
            if (tb != null)
            {
                bound = tb.getBounds();
            }
        }
        if (bound == null)
        {
            bound = new Rectangle(ownerPage.getWidth() / 2, ownerPage.getHeight() / 2, 0, 0);
        }

        // Create the handle.
        BaseElement handle = copyLastTemplate();
        // With copyFormat the element is cloned from an existing row and keeps its format;
        // otherwise, or if no row has an element, a fresh template clone gets defaults.
        if (!copyFormat
        || handle == null)
        {
            copyHandleFormat = false;
            handle = (BaseElement)template.clone();
        }
        
        handle.attachTo(getDocument());
        handle.setName(names[0]);
        if (!copyHandleFormat)
        {
            handle.applyDefaults();
        }


        // Create the label.
        int count = rows2.size() + 1;
        RichTextViewlet label = copyLastHeader();
        if (!copyFormat
        || label == null)
        {
            copyLabelFormat = false;
            label = new RichTextViewlet();
        }
        
        label.attachTo(getDocument());
        // With two existing rows count is 3, so the text is titlePrefix, a space and 3.
        label.setText(titlePrefix + " " + count);
        label.setName(names[1]);
        if (!copyLabelFormat)
        {
            label.applyDefaults();
        }
        // Run before the label's width and height are read for positioning below.
        label.relayout(false);
        
        // Create the row.
        ViewletConnection newRow = new ViewletConnection(this, label, handle);
        
        // Position label and handle horizontally.
        if (template instanceof IconViewlet
        || template instanceof ToggleItem)
        {
            // Place the handle at the left edge and the label to its right.
            handle.setX(bound.x);
            label.setX(handle.getX() + handle.getWidth() + smallGap);

   
            // In quick mode icon and toggle rows also use the label-column layout, overriding the
            // placement just set.
            if (Page.quickMode) 
            {
                // Place the labels in a column as wide as the widest label, with the handle after it.
                int headerWidth = maxHeaderWidth();
                headerWidth = Math.max(headerWidth, label.getWidth());
                label.setX(bound.x);
                handle.setX(label.getX() + headerWidth + smallGap);
            }
        }
        else
        {
            // Place the labels in a column as wide as the widest label, with the handle after it.
            int headerWidth = maxHeaderWidth();
            // A label wider than every existing one widens the column: existing widest 40 and new
            // label 55 put the element at bound.x + 55 + 7.
            headerWidth = Math.max(headerWidth, label.getWidth());
            label.setX(bound.x);
            handle.setX(label.getX() + headerWidth + smallGap);
        }
        // With bound y 50 and height 100 the row's top is 160; an element 20 high and a label 30
        // high give rowHeight 30, centering the element at 165 and the label at 160.
        int rowHeight = Math.max(handle.getHeight(), label.getHeight());


        // Position vertically.  Let alignRow() do that.
        alignRow(newRow, bound.y + bound.height + gap, rowHeight);
        this.addRow(newRow);
        
        return newRow;
    }

    private BaseElement copyLastTemplate()
    {
        // Returns a clone of the earliest row in rows2 that has a destination, or null when none
        // does; quick mode checks only the first row.
        boolean shortCircuit = Page.quickMode;
        for (Iterator r = rows2.iterator(); r.hasNext(); )
        {
            ViewletConnection row = (ViewletConnection)r.next();
            if (row.getDestination() != null)
            {
                return (BaseElement)row.getDestination().clone();
            }

            if (shortCircuit) break;
        }
        return null;
    }

    private RichTextViewlet copyLastHeader()
    {
        // Returns a clone of the earliest row's label in rows2, or null when no row has one; quick
        // mode checks only the first row.
        boolean shortCircuit = Page.quickMode;
        for (Iterator r = rows2.iterator(); r.hasNext(); )
        {
            ViewletConnection row = (ViewletConnection)r.next();
            if (row.getConnector() != null)
            {
                return (RichTextViewlet)row.getConnector().clone();
            }

            if (shortCircuit) break;
        }
        return null;
    }

    private void alignRow(ViewletConnection row, int y, int newHeight)
    {
        BaseElement handle = row.getDestination();
        // Integer division rounds toward zero, so an odd height difference leaves the extra unit
        // below; the element must be present, the label may be null.
        handle.setY(y + (newHeight - handle.getHeight()) / 2);
        
        RichTextViewlet label = row.getConnector();
        if (label != null)
        {
            label.setY(y + (newHeight - label.getHeight()) / 2);
        }
    }
    
    @Override
    public void writeItem(DocumentItem toDocument, Element destEl)
    {
        boolean shortCircuit = Page.quickMode;
        super.writeItem(toDocument, destEl);
        
        if (rows2 == null)
        {
            return;
        }

        // One element per row, appended in list order, which readItem relies on to rebuild rows in
        // the same order.
        for (Iterator r = rows2.iterator(); r.hasNext(); )
        {
            ViewletConnection row = (ViewletConnection)r.next();
             
            Element rowElement = new Element(rowElementName);
            destEl.addContent(rowElement);
            row.writeItem(toDocument, rowElement);
            
            if (shortCircuit) break;
        }
        
        
    }

    @Override
    public void readItem(DocumentItem fromDocument, Element element) throws Exception
    {
        boolean shortCircuit = Page.quickMode;
        super.readItem(fromDocument, element);
        // The template is rebuilt from the first loaded row that has an element, so it matches
        // that row rather than the template held before loading.
        template = null;
        
        List rowList = element.getChildren(rowElementName);
        if (rowList == null)
        {
            return;
        }
        for (Iterator r = rowList.iterator(); r.hasNext(); )
        {
            Element rowEl = (Element)r.next();
            
            ViewletConnection newRow = new ViewletConnection(this);
            newRow.readItem(fromDocument, rowEl);
            
            if (template == null 
            && newRow.getDestination() != null)
            {
                template = (BaseElement)newRow.getDestination().clone();
            }
            
            addRow(newRow);
            
            if (shortCircuit) 
                break;
        }
        
    }

    @Override
    public Icon getIcon() {
        return icon;
    }
    @Override
    public ToolBarPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getUView();
    }
    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return EditionMenu.getInstance();
    }
    private static char[] toXorChars(String xorEncoded)
    {
        char[] result = xorEncoded.toCharArray();
        
        // A one-character input is XORed once here and again in xorDecode.
        if (result.length == 1) {result[0] = (char)(result[0] ^ 49);}
        
        return result;
    }
    private static String xorDecode(char[] xorEncoded)
    {
        int orLen = xorEncoded.length;
        char[] orRaw = xorEncoded;
        for (int i = 0, ii = orLen; i < ii; i++)
        {
            char orBit = orRaw[i];
            int orArr = 0;
            // Each character is XORed with one of five key values chosen by its position modulo 5;
            // the array is changed in place and the result interned.
            switch (i % 5)
            {
                case 0: orArr = 75; break;
                case 1: orArr = 77; break;
                case 2: orArr = 75; break;
                case 3: orArr = 49; break;
                default: orArr = 49; break;
            }
            orRaw[i] = (char)(orBit ^ orArr);
        }
        return new String(orRaw).intern();
    }
    private static final String decode(String encoded) {return xorDecode(toXorChars(encoded));}
    
}
