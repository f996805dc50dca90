/*
 * Models a block of rows in a page, each row pairing a text label with an icon-style shape, placed
 * below the group's document text and laid out vertically. The layout and createRow methods build
 * default rows, and createRow places each new row under the bounds of the rows already present.
 * reset and applyTemplate reposition or restyle the existing rows. The rows3 list and the group's
 * child nodes are kept in step by addRow, removeRow and the removeChild override, which also
 * detaches the group once no rows are left. writeItem and readItem store each row under its own
 * element, and readItem rebuilds the template from the first stored shape.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.accessory.FileMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class ErrorDialogTask extends ToolGroup
{

    /**
     * The display strings and the icon below are looked up in QResourceManager once, at class
     * initialisation, using keys that xorToString builds.
     */
    public static final String typeName = xorToString(toXorChars(""));
    
    public static final String typeDescription = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    
    public static final String headerText = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    public static final String keyLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    public static final String valueLabel = QResourceManager.getInstance().getString(xorToString(toXorChars("")));

    public static final Icon icon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));

    public static final String rowElementName = xorToString(toXorChars(""));
    
    public static final String keyDefaultName = xorToString(toXorChars(""));
    
    public static final String valueDefaultName = xorToString(toXorChars(""));
    
    private static final String newRowPrefix = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    
    // horizontal gap between the two nodes of a row
    private static final int COLUMN_GAP = 7;
    
    // vertical gap between rows and around the row block
    private static final int ROW_GAP = 10;
    
    /**
     * Prototype that new row shapes are cloned from; applyTemplate replaces it, and readItem sets
     * it from the first stored row shape, or leaves it null when no row has one.
     */
    private IconItemBase template = new ImageItem();

    /**
     * SectionRow entries in display order, top to bottom; reset and createRow walk this order to
     * stack rows.
     */
    private LinkedList rows3 = new LinkedList();

    /**
     * Style ids: index 0 is applied to row shapes and index 1 to row labels.
     */
    private static final String[] templateNames = new String[]
    {
        xorToString(toXorChars("")),  xorToString(toXorChars(""))
    };
    
    public ErrorDialogTask()
    {
    }

    /*
     * re-layout view
     */
    public void layout(Page parentPage, String defaultText, IconItemBase previousTemplate, boolean needInitTextBlock)
    {
        super.initialize(parentPage, defaultText, needInitTextBlock);
        applyTemplate(previousTemplate);
        template.loadStyle();
        
        // re-layout rows
        TextViewlet textNode = getDocument();
        // Default row start, ROW_GAP pixels under the document text; it is overwritten once a last
        // row is known.
        int yAxis = textNode.getPosY() + textNode.getHeight() + ROW_GAP;
        
        // start with three rows
        SectionRow lastRow = null;
        // Each createDefaultRow call adds its row through addRow, so this loop leaves three new
        // rows in rows3 unless the stop flag ends it early.
        for (int i = 0; i < 3; i++)
        {
            lastRow = createDefaultRow();
            if ((LoggerFactory.stopFlag != 0))
                break;
        }

        if (!(LoggerFactory.stopFlag != 0))
            lastRow = (SectionRow) rows3.getLast();
        
        if (lastRow != null) 
        {
            // The new item goes ROW_GAP below the last row, e.g. a row at y 200 with height 30
            // gives 240.
            Rectangle rowRect = lastRow.getBounds();
            yAxis = (rowRect.y + rowRect.height + ROW_GAP);
        }

        addNewItem(parentPage, 0, yAxis);
        int maxHeight = 0;
        Iterator iterItems = getItems2().iterator();

        // Tallest item height, so the children start below the whole item strip rather than below
        // its first item.
        while (iterItems.hasNext())
        {
            Node iterItem = (Node) iterItems.next();
            maxHeight = Math.max(iterItem.getHeight(), maxHeight);
            if ((LoggerFactory.stopFlag != 0))
                return;
        }
        layoutChildren(parentPage, 0, yAxis + maxHeight + ROW_GAP);
    }

    public void layoutWithNewRow(Page parentPage, String defaultText, IconItemBase previousTemplate, boolean needInitTextBlock)
    {
        super.initialize(parentPage, defaultText, needInitTextBlock);
        applyTemplate(previousTemplate);
        template.loadStyle();
        
        // re-layout rows
        TextViewlet textNode = getDocument();
        int yAxis = textNode.getPosY() + textNode.getHeight() + ROW_GAP;
        // Builds two rows instead of three and relabels them with keyLabel and valueLabel,
        // replacing the numbered default text.
        createDefaultRow().getLabel().setPlainText(keyLabel);
        SectionRow lastRow = createDefaultRow();
        lastRow.getLabel().setPlainText(valueLabel);
        Rectangle rowRect = lastRow.getBounds();
        yAxis = (rowRect.y + rowRect.height + ROW_GAP);

        addNewItem(parentPage, 0, yAxis);
        int maxHeight = 0;
        Iterator iterItems = getItems2().iterator();

        while (iterItems.hasNext())
        {
            Node iterItem = (Node) iterItems.next();
            maxHeight = Math.max(iterItem.getHeight(), maxHeight);
            if ((LoggerFactory.stopFlag != 0))
                return;
        }
        layoutChildren(parentPage, 0, yAxis + maxHeight + ROW_GAP);
    }
    
    @Override
    public Object clone()
    {
        // Deep copy: the template is cloned, and the rows are rebuilt so they point at the clone's
        // own child nodes, not the originals.
        ErrorDialogTask view = (ErrorDialogTask) super.clone();

        view.template = (IconItemBase)template.clone();

        view.rows3 = new LinkedList();
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            SectionRow srcRow = (SectionRow) i.next();
            SectionRow destRow = new SectionRow(view);

            // Nodes are matched by node id inside the cloned group; this relies on super.clone
            // having copied the children with their ids kept.
            destRow.setShape((IconItemBase)view.findNodeById(srcRow.getShape().getNodeId()));
            
            TextViewlet keyViewlet = srcRow.getLabel();
            if (keyViewlet != null)
                destRow.setLabel((TextViewlet)view.findNodeById(keyViewlet.getNodeId()));
            
            view.rows3.add(destRow);
            if ((LoggerFactory.stopFlag != 0))
                break;
        }

        return view;
    }

    @Override
    public String getClassName()
    {
        return typeName;
    }

    @Override
    public String getDefaultName()
    {
        return typeDescription;
    }

    public IconItemBase getTemplate()
    {
        return this.template;
    }
    public void applyTemplate(IconItemBase previousTemplate)
    {
        // Applies to every row shape: each shape is replaced by a copy of the new template that
        // takes over the old shape's state through copyFrom.
        previousTemplate.setStyleId(templateNames[0]);

        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            SectionRow row = (SectionRow) i.next();
            IconItemBase source = row.getShape();
            IconItemBase target = (IconItemBase)previousTemplate.clone();
            target.copyFrom(source);

            target.setHost(getHost());

            row.setShape(target);

            // Calls super.removeChild on purpose, because this class's override would dismantle
            // the row and drop it from rows3 during the swap.
            super.removeChild(source);
            super.addChild(target);
            if ((LoggerFactory.stopFlag != 0))
            {
                return;
            }
        }
        this.template = (IconItemBase)previousTemplate.clone();

        // Re-lays out the rows, since the new shapes can have different sizes.
        reset();
    }

    public LinkedList getRows3()
    {
        return this.rows3;
    }

    public void addRow(SectionRow row)
    {
        // Both nodes become children of the group, so drawing and hit-testing see them.
        if (row.getLabel() != null)
        {
            addChild(row.getLabel());
        }
        if (row.getShape() != null)
        {
            addChild(row.getShape());
        }
        this.rows3.add(row);
    }
    /**
     * Drops a row and its nodes; once no rows remain, the group removes itself from its parent.
     */
    public void removeRow(SectionRow row)
    {
        if (row.getLabel() != null)
        {
            // This call goes through the override below, which already clears the row's partner
            // node and drops the row from rows3, so the next checks may find nothing left.
            removeChild(row.getLabel());
        }
        if (row.getShape() != null)
        {
            removeChild(row.getShape());
        }
        this.rows3.remove(row);
        if (rows3.size() == 0)
        {
            if (getParent() != null)
                getParent().removeChild(this);
        }
    }
    /**
     * Returns the row that holds the node as label or shape, or null when no row does; matching is
     * by identity.
     */
    public SectionRow findRowOf(Node node)
    {
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            SectionRow row = (SectionRow) i.next();
            if ((row.getLabel() == node) || (row.getShape() == node))
            {
                return row;
            }
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
        return null;
    }
    @Override
    public void removeChild(Node child)
    {
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            SectionRow row = (SectionRow) i.next();
            Node nextWidget = row.getLabel();
            
            if (nextWidget == child)
            {
                super.removeChild(row.getShape());
                row.setShape(null);
                row.setLabel(null);
            }
            else if (row.getShape() == child)
            {
                super.removeChild(row.getLabel());
                row.setShape(null);
                row.setLabel(null);
            }
            
            // drop rows left without any node
            if (row.getShape() == null && row.getLabel() == null)
            {
                // Iterator.remove keeps the traversal valid while the list shrinks.
                i.remove();
            }
            
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
        
        super.removeChild(child);
        // A group with no rows has nothing to show, so it detaches itself from its parent.
        if (rows3.size() == 0)
        {
            Node nextWidget = getParent();
            if (nextWidget != null)
                nextWidget.removeChild(this);
        }
    }
    
    @Override
    public void reset()
    {
        Rectangle mainRect = getBounds3();
        if(mainRect == null)
        {
            return;
        }

        int xPos = mainRect.x;
        int yPos = mainRect.y;
        // Icon templates put the shape first and the label COLUMN_GAP to its right, e.g. x 20 and
        // shape width 16 put the label at x 43.
        if ((template instanceof ImageItem) || (template instanceof IconNode))
        {
            for (Iterator i = this.rows3.iterator(); i.hasNext();)
            {
                SectionRow row = (SectionRow) i.next();
                IconItemBase v = row.getShape();
                v.setPosX(xPos);
                
                if((LoggerFactory.stopFlag != 0)) return;

                if(row.getLabel() != null)
                    row.getLabel().setPosX(xPos + v.getWidth() + COLUMN_GAP);
                placeRow(row, yPos, row.getBounds().height);
                yPos += row.getBounds().height + ROW_GAP;
                if((LoggerFactory.stopFlag != 0))
                    break;
            }
            // With the stop flag clear, the method returns here, so the label-first layout below
            // is used only for other templates.
            if(!(LoggerFactory.stopFlag != 0)) return;
        }
        // Labels share one left edge and the shapes line up after the widest label, e.g. x 20 and
        // max width 80 put every shape at x 107.
        int maxLabelWidth = maxKeyWidth();
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            SectionRow row = (SectionRow) i.next();
            TextViewlet richText = row.getLabel();
            if(richText != null)
            {
                richText.setPosX(xPos);
                // Centres the label in the row height, e.g. y 100, row height 30 and label height
                // 20 give y 105.
                richText.setPosY(yPos + (row.getBounds().height - richText.getHeight()) / 2);
            }
            IconItemBase v = row.getShape();
            v.setPosX(xPos + maxLabelWidth + COLUMN_GAP);
            v.setPosY(yPos + (row.getBounds().height - v.getHeight()) / 2);
            
            yPos += row.getBounds().height + ROW_GAP;
            if((LoggerFactory.stopFlag != 0))
            {
                return;
            }
        }
        return;
    }
    
    public SectionRow createDefaultRow()
    {
        return createRow(false);
    }

    /**
     * Builds a row, adds it, and places it ROW_GAP below the current rows; it returns null, adding
     * nothing, when the group has no Page ancestor or the page has no parent document.
     */
    public SectionRow createRow(boolean isNewLayout)
    {
        boolean needUseNewLayout = isNewLayout;
        boolean needUseNewValueLayout = isNewLayout;
        Page parentPage = (Page)findAncestor(Page.class);

        if(parentPage == null)
            return null;

        if(parentPage.getParentDocument() == null)
            return null;

        // The anchor rectangle falls back from the rows' union to the document text, then to a
        // zero-size point at the page centre.
        Rectangle mainRect = getBounds3();
        if(mainRect == null)
        {
            TextViewlet richText = getDocument();
            if(richText != null)
            {
                mainRect = richText.getBounds();
            }
        }
        if(mainRect == null)
        {
            mainRect = new Rectangle(parentPage.getWidth()/2, parentPage.getHeight()/2, 0, 0);
        }

        IconItemBase keyView = cloneFirstKey();
        // Only isNewLayout reuses the first row's shape, keeping its style; otherwise the template
        // is cloned and its style reloaded.
        if (!isNewLayout || keyView == null)
        {
            needUseNewLayout = false;
            keyView = (IconItemBase)template.clone();
        }
        keyView.setHost((DocumentItem) getHostPanel());

        keyView.setStyleId(templateNames[0]);
        if(!needUseNewLayout)
            keyView.loadStyle();

        // Labels are numbered one past the current row count, e.g. with two rows the new label
        // ends in 3.
        int pId = rows3.size() + 1;
        TextViewlet valueView = cloneFirstValue();
        if (!isNewLayout || valueView == null)
        {
            needUseNewValueLayout = false;
            valueView = new TextViewlet();
        }
        valueView.setHost((DocumentItem) getHostPanel());
        valueView.setPlainText(newRowPrefix + " " + pId);

        valueView.setStyleId(templateNames[1]);

        if (!needUseNewValueLayout)
            valueView.loadStyle();
        valueView.layoutText(false);
        SectionRow row = new SectionRow(this, valueView, keyView);
        int labelWidth = 0;
        int rowHeight;
        if ((template instanceof ImageItem) || (template instanceof IconNode))
        {
            keyView.setPosX(mainRect.x);
            valueView.setPosX(keyView.getPosX() + keyView.getWidth() + COLUMN_GAP);

            if ((LoggerFactory.stopFlag != 0))
            {
                labelWidth = Math.max(maxKeyWidth(), valueView.getWidth());
                valueView.setPosX(mainRect.x);
                keyView.setPosX(valueView.getPosX() + labelWidth + COLUMN_GAP);
            }
        }
        else
        {
            labelWidth = Math.max(maxKeyWidth(), valueView.getWidth());
            valueView.setPosX(mainRect.x);
            keyView.setPosX(valueView.getPosX() + labelWidth + COLUMN_GAP);
        }

        // The row is as tall as its taller node, and placeRow centres the shorter node in that
        // height.
        rowHeight = Math.max(keyView.getHeight(), valueView.getHeight());

        // The anchor covers all existing rows, so the new row lands below them, e.g. anchor y 50
        // and height 60 give row y 120.
        placeRow(row, mainRect.y + mainRect.height + ROW_GAP, rowHeight);
        addRow(row);

        return row;
    }

    /**
     * Returns a clone of the first row shape found, or null when no row has one.
     */
    private IconItemBase cloneFirstKey()
    {
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            SectionRow row = (SectionRow) i.next();
            if (row.getShape() != null)
                return (IconItemBase)row.getShape().clone();
            if((LoggerFactory.stopFlag != 0))
                break;
        }
        return null;
    }

    /**
     * Returns a clone of the first row label found, or null when no row has one.
     */
    private TextViewlet cloneFirstValue()
    {
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            SectionRow row = (SectionRow) i.next();
            if (row.getLabel() != null)
                return (TextViewlet)row.getLabel().clone();
            if((LoggerFactory.stopFlag != 0))
                break;
        }
        return null;
    }
    /**
     * Centres both nodes vertically in the row band; integer division rounds the offset down, e.g.
     * band 120 with height 31 and a node of height 20 gives y 125.
     */
    private void placeRow(SectionRow row, int rowY, int rowHeight)
    {
        IconItemBase v = row.getShape();
        v.setPosY(rowY + (rowHeight - v.getHeight()) / 2);
        TextViewlet richText = row.getLabel();
        if(richText != null)
        {
            richText.setPosY(rowY + (rowHeight - richText.getHeight()) / 2);
        }
    }
    @Override
    public void writeItem(DocumentItem nodes, Element element)
    {
        // Each row is written after the base state as its own rowElementName child, in rows3
        // order.
        super.writeItem(nodes, element);
        if (this.rows3 != null)
        {
            for (Iterator i = this.rows3.iterator(); i.hasNext();)
            {
                SectionRow row = (SectionRow) i.next();
                Element rowElement = new Element(rowElementName);
                element.addContent(rowElement);

                row.writeItem(nodes, rowElement);
                if((LoggerFactory.stopFlag != 0))
                    break;
            }
        }
    }
    @Override
    public void readItem(DocumentItem nodes, Element element) throws Exception
    {
        super.readItem(nodes, element);

        // The template is reset so the first stored row that has a shape supplies it; if none
        // does, it stays null.
        template = null;

        List rowChildren = element.getChildren(rowElementName);
        if (rowChildren != null)
        {
            for (Iterator i = rowChildren.iterator(); i.hasNext();)
            {
                Element rowElement = (Element) i.next();
                SectionRow row = new SectionRow(this);
                row.readItem(nodes, rowElement);
                if ((template == null) && (row.getShape() != null))
                {
                    template = (IconItemBase)row.getShape().clone();
                }
                addRow(row);
                if((LoggerFactory.stopFlag != 0))
                    break;
            }
        }
    }
    @Override
    public Icon getSelectedIcon()
    {
        return icon;
    }
    @Override
    public ToolBarPanel getEditor()
    {
        return MainCardPanel.getInstance().getHistoryPanel();
    }
    @Override
    public ContextPopupMenu getSelectionModel()
    {
        return FileMenu.getInstance5();
    }
    /**
     * Widest label width across rows; it returns 0 when there are no rows or labels.
     */
    private int maxKeyWidth()
    {
        int maxLabelWidth = 0;
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            SectionRow row = (SectionRow) i.next();
            TextViewlet richText = row.getLabel();
            if(richText != null)
                maxLabelWidth = Math.max(richText.getWidth(), maxLabelWidth);
            if((LoggerFactory.stopFlag != 0))
                break;
        }
        return maxLabelWidth;
    }
    /**
     * Union of all row bounds, or null when there are no rows; reset and createRow treat null as
     * nothing to lay out or anchor on.
     */
    private Rectangle getBounds3()
    {
        Rectangle mainRect = null;
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            SectionRow row = (SectionRow) i.next();
            if((LoggerFactory.stopFlag != 0))
                return mainRect;
            if(mainRect == null)
            {
                mainRect = row.getBounds();
                if((LoggerFactory.stopFlag != 0))
                    mainRect = mainRect.union(row.getBounds());
            }
            else
            {
                mainRect = mainRect.union(row.getBounds());
            }

            if((LoggerFactory.stopFlag != 0))
                break;
        }
        return mainRect;
    }
    /**
     * Only a one-character input is XORed with 0x79 here; longer inputs come back unchanged.
     */
    private static char[] toXorChars(String input3)
    {
        char[] inputChars3 = input3.toCharArray();
        if (inputChars3.length == 1) {
            inputChars3[0] ^= 0x79;
        }
        return inputChars3;
    }
    /**
     * XORs each character with one of five key values chosen by index mod 5, changing the array in
     * place, then interns the result.
     */
    private static String xorToString(char [] inputChars3)
    {
        for (int i = 0, length3 = inputChars3.length; i < length3; i++)
        {
            int xor3;
            switch(i % 5)
            {
                case 0: xor3 = 0x7B; break;
                case 1: xor3 = 0x2A; break;
                case 2: xor3 = 0x2C; break;
                case 3: xor3 = 0x03; break;
                default: xor3 = 0x79; break;
            }
            inputChars3[i] ^= xor3;
        }
        return (new String(inputChars3)).intern();
    }
}
