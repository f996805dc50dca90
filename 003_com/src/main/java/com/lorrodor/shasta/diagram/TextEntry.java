package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.toolbar.ToolPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.menu.CompactMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Text entry.  Group type node holding a text field.
 */
public class TextEntry extends LayoutGroup
{
    /** Assigned type name. */
    public static final String TYPE_NAME;
    /** Assigned type description. */
    public static final String TYPE_DESCRIPTION;

    /** Text field child. */
    private ReportPanel field;

    /** Assigned text entry icon. */
    private static final Icon ICON;

    /* XML tag definitions. */
    private static final String XML_TAG;

    static
    {
        XML_TAG = decodeXor(toXorChars(""));
        TYPE_NAME = decodeXor(toXorChars(""));
        QResourceManager resourceMap = QResourceManager.getInstance();
        TYPE_DESCRIPTION = resourceMap.getString(decodeXor(toXorChars("")));
        resourceMap = QResourceManager.getInstance();
        ICON = resourceMap.getImage(decodeXor(toXorChars("")));
    }


    @Override
    public void initialize(Page page)
    {
        super.initialize(page);

        page.setHighlighted(true);
        ReportPanel fieldNode = new ReportPanel();
        fieldNode.attachTo((DocumentItem)page.getDocument());
        fieldNode.setBounds(new Rectangle(0, 0, 150, 19));
        fieldNode.setAnchor(HighlightMode.ENTER);
        setField(fieldNode);

        createLabels(page, 0, 40);
    } // initialize()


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


    @Override
    public Icon getIcon()
    {
        return ICON;
    } // getNormalIcon()


    /**
     * Get the editable text field.
     * @return the editable text field
     */
    public ReportPanel getField()
    {
        return field;
    } // getField()


    /**
     * Set the editable text field.
     * @param field the editable text field
     */
    public void setField(ReportPanel field)
    {
        if (this.field != null)
        { // replacing the field
            removeChild(this.field);
        }
        this.field = field;
        addChild(this.field);
    } // setField()


    @Override
    public void removeChild(Node child)
    {
        if (child == field)
        { // removing the field
            field = null;
        }
        super.removeChild(child);
    } // removeChild()


    /**
     * Stores the text field in the document XML.
     */
    @Override
    public void writeItem(DocumentItem document, Element element)
    {
        super.writeItem(document, element);

        if (field != null)
        {
            // store field
            Element fieldElement = new Element(XML_TAG);
            field.writeItem(document, fieldElement);
            element.addContent(fieldElement);

        } // store field
    } // writeXml()


    /**
     * This method is for parsing the xml structures from the document.
     */
    @Override
    public void readItem(DocumentItem document, Element element)
            throws Exception
    {
        super.readItem(document, element);

        field = null;
        Element fieldElement = element.getChild(XML_TAG);

        if (fieldElement != null)
        { // retrieve the field
            field = new ReportPanel();

            field.readItem(document, fieldElement);
            addChild(field);
        } // retrieve the field
    } // readXml()


    /**
     * Get the inspector model for the text entry.
     * @return the inspector model
     */
    @Override
    public ToolPanel getToolPanel()
    {
        return ViewSwitcher.getInstance().getXView();
    } // getInspector()


    /**
     * Get the popup menu for the text entry.
     * @return the popup menu
     */
    @Override
    public ContextPopupMenu getPopupMenu()
    {
        return CompactMenu.getInstance();
    } // getPopupMenu()


    private static char[] toXorChars(String s)
    {
        char[] values = s.toCharArray();
        if (values.length == 1) values[0] ^= 126;

        return values;
    }


    private static String decodeXor(char[] values)
    {
        for (int i = 0, n = values.length; i < n; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 126;
            }
            values[i] = (char)(values[i] ^ key);
        }

        return new String(values).intern();
    }
}
