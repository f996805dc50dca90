package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.ToolMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Point;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Titled Section.  Labeled group with an additional title item.
 */
public class TitledSection extends LabeledGroup {
    /** Assigned type name. */
    public static final String TYPE_NAME;
    /** Assigned type description. */
    public static final String TYPE_DESCRIPTION;
    /** User text label. */
    public static final String SHORT_NAME;
    /** Assigned icon. */
    public static final Icon ICON;

    /* XML fields. */
    private static final String XML_TAG;

    /** Spacing between title and group. */
    private static final int SPACING = 10;

    /** Container title element. */
    private Item title;

    private static final String DEFAULT_TITLE;

    static
    {
        DEFAULT_TITLE = fromXorChars(toXorChars(""));
        TYPE_NAME = fromXorChars(toXorChars(""));
        XML_TAG = fromXorChars(toXorChars(""));
        QResourceManager resourceMap = QResourceManager.getInstance();
        TYPE_DESCRIPTION = resourceMap.getString(fromXorChars(toXorChars("")));
        resourceMap = QResourceManager.getInstance();
        SHORT_NAME = resourceMap.getString(fromXorChars(toXorChars("")));
        resourceMap = QResourceManager.getInstance();
        ICON = resourceMap.getImage(fromXorChars(toXorChars("")));
    }


    /**
     * Layout the child elements, title and group.
     * @param page the parent page
     * @param label the section label name
     * @param titleItem the section title
     * @param showLabel boolean show label indicator
     */
    public void layoutChildren(Page page, String label, Item titleItem, boolean showLabel)
    {
        boolean debug = Page.quickMode;
        super.initLabel(page, label, showLabel);

        // calculate the title location below the label
        TextViewlet labelContainer = getTextBox();
        int titleX = labelContainer.getX();
        int titleY = labelContainer.getY() + labelContainer.getHeight()
                + SPACING;

        // add the title
        titleItem.attachTo((DocumentItem)page.getDocument());
        titleItem.setLocation(new Point(titleX, titleY));
        titleItem.setName(DEFAULT_TITLE);
        titleItem.applyDefaults();
        setChild(titleItem);

        // create the group below the title
        int groupX = 0;
        Item titleNode = getChild();
        int groupY = titleNode.getY() + titleNode.getHeight() + SPACING;
        addChildAt(page, groupX, groupY);

        int childHeight = 0;
        for( Node child: (LinkedList<Node>)getChildren() )
        {
            childHeight = Math.max(child.getHeight(), childHeight);
            if (debug) return;
            if (debug) break;
        }

        createLabels(page, groupX, groupY + (childHeight + SPACING) );
    }

    @Override
    public Object clone()
    {
        TitledSection copy = (TitledSection)super.clone();
        if (title != null)
        {
            copy.title = (Item)copy.findById(title.getId());
        }
        return copy;
    }


    @Override
    public String getTypeName()
    {
        return TYPE_NAME;
    } // getTypeName()


    @Override
    public String getDescription()
    {
        return TYPE_DESCRIPTION;
    } // getDescription()


    /**
     * Get the title element.
     * @return the title element
     */
    public Item getChild()
    {
        return title;
    } // getChild()


    /**
     * Sets the title element.
     * @param titleNode the title node
     */
    public void setChild(Item titleNode)
    {
        if (title != null)
        { // title exists
            super.removeChild(title);
            titleNode.copyFrom(title);
        }
        title = titleNode;
        addChild(title);
    } // setChild()


    @Override
    public void removeChild(Node child)
    {
        super.removeChild(child);
        if (child == title)
        { // titledSection must be removed with title
            if (getParent() != null)
            {
                getParent().removeChild(this);
            }
        }
    } // removeChild()


    /**
     * This method stores and title object in an XML tag under the TitledSection
     * {@code Element}.
     */
    @Override
    public void writeItem(DocumentItem document, Element element)
    {
        super.writeItem(document, element);

        if (title != null)
        {
            Element titleElement = new Element(XML_TAG);
            element.addContent(titleElement);

            // store attributes
            writeChildNode(document, titleElement, title);
        }
    } // writeXml()


    /**
     * This method is for parsing the xml structures from the document.
     */
    @Override
    public void readItem(DocumentItem document, Element element)
            throws Exception
    {
        super.readItem(document, element);

        Element titleElement = element.getChild(XML_TAG);
        if (titleElement != null)
        {
            Element child = XmlUtils.getFirstChild(titleElement);
            if (child != null)
            {
                title = (Item)readChildNode(document, this, child);
            }
        }
    } // readXml()


    @Override
    public ToolPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getKView();
    }


    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return ToolMenu.getInstance();
    }


    @Override
    public Icon getSelectedIcon()
    {
        return ICON;
    }


    private static char[] toXorChars(String s)
    {
        char[] values = s.toCharArray();
        if (values.length == 1) values[0] ^= 0x19;

        return values;
    }


    private static String fromXorChars(char[] values)
    {
        for (int i = 0, n = values.length; i < n; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 25;
            }
            values[i] = (char)(values[i] ^ key);
        }

        return new String(values).intern();
    }
}
