package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.accessory.FileMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.dispatch.ThemeManager;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class ErrorDialogTask extends BaseTool
{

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
    
    private AbstractPanel template = new ImageItem();

    private LinkedList rows3 = new LinkedList();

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
    public void layout(Page parentPage, String defaultText, AbstractPanel previousTemplate, boolean needInitTextBlock)
    {
        super.initTextBlock(parentPage, defaultText, needInitTextBlock);
        applyTemplate(previousTemplate);
        template.loadStyle();
        
        // re-layout rows
        RichTextViewlet textNode = getTextBlock();
        int yAxis = textNode.getPosY() + textNode.getHeight() + ROW_GAP;
        
        // start with three rows
        TableRow lastRow = null;
        for (int i = 0; i < 3; i++)
        {
            lastRow = createDefaultRow();
            if ((LoggerFactory.stopFlag != 0))
                break;
        }

        if (!(LoggerFactory.stopFlag != 0))
            lastRow = (TableRow) rows3.getLast();
        
        if (lastRow != null) 
        {
            Rectangle rowRect = lastRow.getBounds();
            yAxis = (rowRect.y + rowRect.height + ROW_GAP);
        }

        addItemAt(parentPage, 0, yAxis);
        int maxHeight = 0;
        Iterator iterItems = getItems3().iterator();

        while (iterItems.hasNext())
        {
            Node iterItem = (Node) iterItems.next();
            maxHeight = Math.max(iterItem.getHeight(), maxHeight);
            if ((LoggerFactory.stopFlag != 0))
                return;
        }
        setY(parentPage, 0, yAxis + maxHeight + ROW_GAP);
    }

    public void layoutWithNewRow(Page parentPage, String defaultText, AbstractPanel previousTemplate, boolean needInitTextBlock)
    {
        super.initTextBlock(parentPage, defaultText, needInitTextBlock);
        applyTemplate(previousTemplate);
        template.loadStyle();
        
        // re-layout rows
        RichTextViewlet textNode = getTextBlock();
        int yAxis = textNode.getPosY() + textNode.getHeight() + ROW_GAP;
        createDefaultRow().getKey().setText(keyLabel);
        TableRow lastRow = createDefaultRow();
        lastRow.getKey().setText(valueLabel);
        Rectangle rowRect = lastRow.getBounds();
        yAxis = (rowRect.y + rowRect.height + ROW_GAP);

        addItemAt(parentPage, 0, yAxis);
        int maxHeight = 0;
        Iterator iterItems = getItems3().iterator();

        while (iterItems.hasNext())
        {
            Node iterItem = (Node) iterItems.next();
            maxHeight = Math.max(iterItem.getHeight(), maxHeight);
            if ((LoggerFactory.stopFlag != 0))
                return;
        }
        setY(parentPage, 0, yAxis + maxHeight + ROW_GAP);
    }
    
    @Override
    public Object clone()
    {
        ErrorDialogTask view = (ErrorDialogTask) super.clone();

        view.template = (AbstractPanel)template.clone();

        view.rows3 = new LinkedList();
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            TableRow srcRow = (TableRow) i.next();
            TableRow destRow = new TableRow(view);

            destRow.setValue((AbstractPanel)view.findNodeById(srcRow.getValue().getNodeId()));
            
            RichTextViewlet keyViewlet = srcRow.getKey();
            if (keyViewlet != null)
                destRow.setKey((RichTextViewlet)view.findNodeById(keyViewlet.getNodeId()));
            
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

    public AbstractPanel getTemplate()
    {
        return this.template;
    }
    public void applyTemplate(AbstractPanel previousTemplate)
    {
        previousTemplate.setStyleId(templateNames[0]);

        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            TableRow row = (TableRow) i.next();
            AbstractPanel source = row.getValue();
            AbstractPanel target = (AbstractPanel)previousTemplate.clone();
            target.copyFrom(source);

            target.setHost(getHost());

            row.setValue(target);

            super.removeChild(source);
            super.addChild(target);
            if ((LoggerFactory.stopFlag != 0))
            {
                return;
            }
        }
        this.template = (AbstractPanel)previousTemplate.clone();

        onUpdate();
    }

    public LinkedList getRows3()
    {
        return this.rows3;
    }

    public void addRow(TableRow row)
    {
        if (row.getKey() != null)
        {
            addChild(row.getKey());
        }
        if (row.getValue() != null)
        {
            addChild(row.getValue());
        }
        this.rows3.add(row);
    }
    public void removeRow(TableRow row)
    {
        if (row.getKey() != null)
        {
            removeChild(row.getKey());
        }
        if (row.getValue() != null)
        {
            removeChild(row.getValue());
        }
        this.rows3.remove(row);
        if (rows3.size() == 0)
        {
            if (getParent() != null)
                getParent().removeChild(this);
        }
    }
    public TableRow findRowOf(Node node)
    {
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            TableRow row = (TableRow) i.next();
            if ((row.getKey() == node) || (row.getValue() == node))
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
            TableRow row = (TableRow) i.next();
            Node nextWidget = row.getKey();
            
            if (nextWidget == child)
            {
                super.removeChild(row.getValue());
                row.setValue(null);
                row.setKey(null);
            }
            else if (row.getValue() == child)
            {
                super.removeChild(row.getKey());
                row.setValue(null);
                row.setKey(null);
            }
            
            // drop rows left without any node
            if (row.getValue() == null && row.getKey() == null)
            {
                i.remove();
            }
            
            if ((LoggerFactory.stopFlag != 0))
                break;
        }
        
        super.removeChild(child);
        if (rows3.size() == 0)
        {
            Node nextWidget = getParent();
            if (nextWidget != null)
                nextWidget.removeChild(this);
        }
    }
    
    @Override
    public void onUpdate()
    {
        Rectangle mainRect = getBounds3();
        if(mainRect == null)
        {
            return;
        }

        int xPos = mainRect.x;
        int yPos = mainRect.y;
        if ((template instanceof ImageItem) || (template instanceof IconAnnotation))
        {
            for (Iterator i = this.rows3.iterator(); i.hasNext();)
            {
                TableRow row = (TableRow) i.next();
                AbstractPanel v = row.getValue();
                v.setPosX(xPos);
                
                if((LoggerFactory.stopFlag != 0)) return;

                if(row.getKey() != null)
                    row.getKey().setPosX(xPos + v.getWidth() + COLUMN_GAP);
                placeRow(row, yPos, row.getBounds().height);
                yPos += row.getBounds().height + ROW_GAP;
                if((LoggerFactory.stopFlag != 0))
                    break;
            }
            if(!(LoggerFactory.stopFlag != 0)) return;
        }
        int maxLabelWidth = maxKeyWidth();
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            TableRow row = (TableRow) i.next();
            RichTextViewlet richText = row.getKey();
            if(richText != null)
            {
                richText.setPosX(xPos);
                richText.setPosY(yPos + (row.getBounds().height - richText.getHeight()) / 2);
            }
            AbstractPanel v = row.getValue();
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
    
    public TableRow createDefaultRow()
    {
        return createRow(false);
    }

    public TableRow createRow(boolean isNewLayout)
    {
        boolean needUseNewLayout = isNewLayout;
        boolean needUseNewValueLayout = isNewLayout;
        Page parentPage = (Page)findAncestor(Page.class);

        if(parentPage == null)
            return null;

        if(parentPage.getParentDocument() == null)
            return null;

        Rectangle mainRect = getBounds3();
        if(mainRect == null)
        {
            RichTextViewlet richText = getTextBlock();
            if(richText != null)
            {
                mainRect = richText.getBounds();
            }
        }
        if(mainRect == null)
        {
            mainRect = new Rectangle(parentPage.getWidth()/2, parentPage.getHeight()/2, 0, 0);
        }

        AbstractPanel keyView = cloneFirstKey();
        if (!isNewLayout || keyView == null)
        {
            needUseNewLayout = false;
            keyView = (AbstractPanel)template.clone();
        }
        keyView.setHost((DocumentItem) getHostPanel());

        keyView.setStyleId(templateNames[0]);
        if(!needUseNewLayout)
            keyView.loadStyle();

        int pId = rows3.size() + 1;
        RichTextViewlet valueView = cloneFirstValue();
        if (!isNewLayout || valueView == null)
        {
            needUseNewValueLayout = false;
            valueView = new RichTextViewlet();
        }
        valueView.setHost((DocumentItem) getHostPanel());
        valueView.setText(newRowPrefix + " " + pId);

        valueView.setStyleId(templateNames[1]);

        if (!needUseNewValueLayout)
            valueView.loadStyle();
        valueView.relayout(false);
        TableRow row = new TableRow(this, valueView, keyView);
        int labelWidth = 0;
        int rowHeight;
        if ((template instanceof ImageItem) || (template instanceof IconAnnotation))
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

        rowHeight = Math.max(keyView.getHeight(), valueView.getHeight());

        placeRow(row, mainRect.y + mainRect.height + ROW_GAP, rowHeight);
        addRow(row);

        return row;
    }

    private AbstractPanel cloneFirstKey()
    {
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            TableRow row = (TableRow) i.next();
            if (row.getValue() != null)
                return (AbstractPanel)row.getValue().clone();
            if((LoggerFactory.stopFlag != 0))
                break;
        }
        return null;
    }

    private RichTextViewlet cloneFirstValue()
    {
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            TableRow row = (TableRow) i.next();
            if (row.getKey() != null)
                return (RichTextViewlet)row.getKey().clone();
            if((LoggerFactory.stopFlag != 0))
                break;
        }
        return null;
    }
    private void placeRow(TableRow row, int rowY, int rowHeight)
    {
        AbstractPanel v = row.getValue();
        v.setPosY(rowY + (rowHeight - v.getHeight()) / 2);
        RichTextViewlet richText = row.getKey();
        if(richText != null)
        {
            richText.setPosY(rowY + (rowHeight - richText.getHeight()) / 2);
        }
    }
    @Override
    public void writeItem(DocumentItem nodes, Element element)
    {
        super.writeItem(nodes, element);
        if (this.rows3 != null)
        {
            for (Iterator i = this.rows3.iterator(); i.hasNext();)
            {
                TableRow row = (TableRow) i.next();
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

        template = null;

        List rowChildren = element.getChildren(rowElementName);
        if (rowChildren != null)
        {
            for (Iterator i = rowChildren.iterator(); i.hasNext();)
            {
                Element rowElement = (Element) i.next();
                TableRow row = new TableRow(this);
                row.readItem(nodes, rowElement);
                if ((template == null) && (row.getValue() != null))
                {
                    template = (AbstractPanel)row.getValue().clone();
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
        return ThemeManager.getInstance().getTheme();
    }
    @Override
    public ContextPopupMenu getSelectionModel()
    {
        return FileMenu.getInstance5();
    }
    private int maxKeyWidth()
    {
        int maxLabelWidth = 0;
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            TableRow row = (TableRow) i.next();
            RichTextViewlet richText = row.getKey();
            if(richText != null)
                maxLabelWidth = Math.max(richText.getWidth(), maxLabelWidth);
            if((LoggerFactory.stopFlag != 0))
                break;
        }
        return maxLabelWidth;
    }
    private Rectangle getBounds3()
    {
        Rectangle mainRect = null;
        for (Iterator i = this.rows3.iterator(); i.hasNext();)
        {
            TableRow row = (TableRow) i.next();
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
    private static char[] toXorChars(String input3)
    {
        char[] inputChars3 = input3.toCharArray();
        if (inputChars3.length == 1) {
            inputChars3[0] ^= 0x79;
        }
        return inputChars3;
    }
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
