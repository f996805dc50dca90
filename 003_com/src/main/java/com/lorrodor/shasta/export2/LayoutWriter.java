/*
 * Serializes a PageDocument's layout to XML with JDOM and writes it to an OutputStream. write
 * fills a root element with document-level attributes, appends an optional caller-supplied
 * element, then adds one element per visible page that holds a ContainerShape. buildItemElement
 * describes each container and hands its contents to buildOptionElement, buildEndpointElement or
 * buildValueElement, depending on the container's concrete type. Every tag and attribute name is a
 * static constant set by the static initializer through decodeString. Several branches read the
 * shared static ExportFormat.enabled flag, and write may invert that flag after output.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.diagram.TextNote;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.diagram.Table;
import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.diagram.KeyComboLabel;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.GridTable;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.ShapeBinding;
import com.lorrodor.shasta.diagram.TitledContainerShape;
import com.lorrodor.shasta.diagram.Template;
import com.lorrodor.shasta.diagram.ToolItem2;
import com.lorrodor.shasta.diagram.TextFieldItem;
import com.lorrodor.shasta.diagram.TextOptions;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.diagram.Box2;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.diagram.ViewletConnection;
import com.lorrodor.shasta.diagram.Page2;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.resource.LocaleManager;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class LayoutWriter
{
    /**
     * Used as the value of the flag attribute on the root, and as a prefix that turns the row
     * index into a string for grid cells.
     */
    private static final String emptyValue = "";

    /**
     * Element and attribute names for the output; each is assigned once in the static initializer.
     */
    private static final String rootTag;
    private static final String itemTag;

    private static final String flagAttr;
    private static final String idAttr;
    private static final String countAttr;
    private static final String nameAttr;
    private static final String indexAttr;
    private static final String sourceAttr;
    private static final String versionAttr;
    private static final String layoutAttr;
    private static final String modeAttr;
    private static final String xAttr;
    private static final String yAttr;
    private static final String pathAttr;

    /**
     * rowTag names the row-header elements and is also used as an attribute name on the option
     * elements nested in grid columns.
     */
    private static final String rowTag;
    private static final String columnTag;

    /**
     * Document read by write; set once by the constructor.
     */
    private PageDocument model;
    /**
     * Optional element placed under the root before any page element; null means nothing is added.
     */
    private Element extraContent;

    public LayoutWriter(PageDocument model)
    {
        this.model = model;
    }

    public void setExtraContent(Element extraContent)
    {
        this.extraContent = extraContent;
    }

    /**
     * The whole tree is built in memory and written only at the end, so an exception while reading
     * the model leaves os untouched.
     */
    public void write(OutputStream os)
            throws IOException
    {
        // Snapshot of the shared flag, so every check in this call sees one value even though the
        // field may be changed at the end.
        boolean mode = ExportFormat.enabled;

        model.getToolItem();

        Element root = new Element(rootTag);
        root.setAttribute(flagAttr, emptyValue);
        ViewletDescriptor vd = model.getViewletDescriptor();
        // With a viewlet descriptor its numeric id is written; without one a fixed fallback string
        // from the table is used.
        if (vd == null)
        {
            root.setAttribute(idAttr, strings[6]);
            if (mode)
                root.setAttribute(idAttr, Integer.toString(vd.getViewletId()));
        }
        else
            root.setAttribute(idAttr, Integer.toString(vd.getViewletId()));
        // The locale is taken from LocaleManager when write runs, not from the document.
        root.setAttribute(pathAttr, LocaleManager.getInstance().getResolvedLocale().toString());
        // The title is written under two different attribute names.
        root.setAttribute(strings[5], model.getTitle());
        root.setAttribute(strings[3], model.getTitle());
        root.setAttribute(strings[1], model.getDescription());
        root.setAttribute(strings[4], model.getComment());
        root.setAttribute(sourceAttr, Application.getInstance().getAppName());
        root.setAttribute(versionAttr, Application.getInstance().getSuffix());
        Dimension dim = model.getPreferredSize();
        root.setAttribute(strings[2], Integer.toString(dim.width));
        root.setAttribute(strings[8], Integer.toString(dim.height));
        // The count includes hidden pages while only visible pages produce children, so with 3
        // pages of which one is hidden this writes 3 but at most 2 page elements follow.
        root.setAttribute(countAttr, Integer.toString(model.getPages().getChildCount()));
        root.setAttribute(indexAttr, Integer.toString(model.getSizing().getCurrentIndex()));
        // Guide column count goes under xAttr and row count under yAttr.
        root.setAttribute(xAttr, Integer.toString(model.getGuides().getColumnCount()));
        root.setAttribute(yAttr, Integer.toString(model.getGuides().getRowCount()));
        root.setAttribute(layoutAttr, model.getCacheFile().getName());
        root.setAttribute(modeAttr, model.getFileNameWithExtension());

        // Added before the page loop, so it becomes the root's first child.
        if (extraContent != null)
            root.addContent(extraContent);

        ItemContainer pages = model.getPages();
        for (int j = 0; j < pages.getChildCount(); j++)
        {
            Page page = (Page)pages.getChild(j);
            if (page.isVisible())
            {
                // Pages without a ContainerShape child contribute no element.
                ContainerShape layout = (ContainerShape)page.findChild(ContainerShape.class);
                if (layout != null)
                    root.addContent(buildItemElement(layout));
            }
            if (mode)
                break;
        }
        Document doc = new Document(root);

        // Raw format leaves text as it is apart from the indent string and the encoding taken from
        // the table.
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[7]).setEncoding(strings[0]));
        // Drops the XML declaration, so the stream starts with the root element.
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(true));

        outputter.output(doc, os);

        // When Node.flag is set the shared flag is inverted from the snapshot, so the next write
        // sees the opposite value: false becomes true after one call.
        if (Node.flag)
            ExportFormat.enabled = !mode;
    }

    /**
     * Writes the container's tag, id, owning page title, columns, rows, spacing and expanded
     * state, then its contents by type in a fixed order: Box2, Table, GridTable,
     * TitledContainerShape, ToolItem2, TextFieldItem. While the flag is false the first matching
     * type returns, so later branches add nothing for that container.
     */
    private Element buildItemElement(ContainerShape layout)
    {
        boolean mode = ExportFormat.enabled;
        Element item = new Element(layout.getTagName());
        item.setAttribute(idAttr, Integer.toString(layout.getId()));

        // The container must sit directly under a Page; any other parent makes this cast throw
        // ClassCastException.
        Page page = (Page)layout.getParent();
        item.setAttribute(strings[5], page.getTitle());
        item.setAttribute(strings[13], Integer.toString(layout.getColumns()));
        // Rows use yAttr, the same attribute name the root uses for guide rows.
        item.setAttribute(yAttr, Integer.toString(layout.getRows()));
        item.setAttribute(strings[15], Integer.toString(layout.getSpacing()));
        item.setAttribute(strings[16], Boolean.toString(layout.isExpanded()));
        if (layout instanceof GroupShape)
            item.setAttribute(strings[14], ((GroupShape)layout).getLabel());

        if (layout instanceof Box2)
        {
            Element element = buildOptionElement(layout, ((Box2)layout).getChild());
            item.addContent(element);
            if (!mode)
                return item;
        }

        if (layout instanceof Table)
        {
            // Each row connection's destination becomes one option element, named from the
            // connector text when present.
            LinkedList options = ((Table)layout).getRows2();
            for (int j = 0; j < options.size(); j++)
            {
                ViewletConnection op = (ViewletConnection)options.get(j);
                Element element = buildOptionElement(layout, op.getDestination());
                item.addContent(element);
                RichTextViewlet tv = op.getConnector();
                if (mode)
                    return item;
                // A missing connector gives a generated name from the table prefix and the 1-based
                // index; for j = 2 the suffix is 3.
                if (tv == null)
                {
                    element.setAttribute(nameAttr, strings[18] + (j + 1));
                    if (mode)
                        element.setAttribute(nameAttr, tv.getRawText());
                }
                else
                    element.setAttribute(nameAttr, tv.getRawText());
                if (mode)
                    break;
            }
            if (!mode)
                return item;
        }

        if (layout instanceof GridTable)
        {
            // Row headers are written first, then columns, each with a 1-based id attribute.
            GridTable labeled = (GridTable)layout;
            LinkedList rows = labeled.getRowHeaders();
            int j;
            for (j = 0; j < rows.size(); j++)
            {
                ShapeBinding rowElement = (ShapeBinding)rows.get(j);
                Element element = new Element(rowTag);
                item.addContent(element);
                element.setAttribute(idAttr, Integer.toString(j + 1));
                RichTextViewlet tv = rowElement.getTextBox();
                if (mode)
                    return item;
                // A row without a text box gets the row prefix plus its 1-based index.
                if (tv == null)
                {
                    element.setAttribute(nameAttr, strings[17] + (j + 1));
                    if (mode)
                        element.setAttribute(nameAttr, tv.getRawText());
                }
                else
                    element.setAttribute(nameAttr, tv.getRawText());
                if (mode)
                    break;
            }
            LinkedList columns = labeled.getColumns2();
            for (j = 0; j < columns.size(); j++)
            {
                Page2 columnElement = (Page2)columns.get(j);
                Element element = new Element(columnTag);
                item.addContent(element);
                element.setAttribute(idAttr, Integer.toString(j + 1));
                RichTextViewlet tv = columnElement.getHead();
                if (mode)
                    return item;
                if (tv == null)
                {
                    // A column without a head gets the column prefix plus its 1-based index.
                    element.setAttribute(nameAttr, strings[12] + (j + 1));
                    if (mode)
                        element.setAttribute(nameAttr, tv.getRawText());
                }
                else
                    element.setAttribute(nameAttr, tv.getRawText());
                // A column's items are nested inside the column element, and each gets a 1-based
                // row attribute, so a cell is located by column id plus row: the third item in
                // column 2 carries row 3 under column 2.
                LinkedList optionElements = columnElement.getItems();

                for (int k = 0; k < optionElements.size(); k++)
                {
                    Element ele = buildOptionElement(layout, (BaseElement)optionElements.get(k));
                    // Concatenating with emptyValue converts the int to its decimal string.
                    ele.setAttribute(rowTag, emptyValue + (k + 1));
                    element.addContent(ele);
                    if (mode)
                        break;
                }
                if (mode)
                    break;
            }
            if (!mode)
                return item;
        }

        if (layout instanceof TitledContainerShape)
        {
            // Only the title node's tag and id are recorded.
            Element element = buildEndpointElement(layout, ((TitledContainerShape)layout).getTitleNode());
            item.addContent(element);
            if (!mode)
                return item;
        }

        if (layout instanceof ToolItem2)
        {
            // The connector's key text becomes the value element's id.
            Element element = buildValueElement(layout, ((ToolItem2)layout).getConnector());
            item.addContent(element);
            if (!mode)
                return item;
        }
        if (layout instanceof TextFieldItem)
        {
            Element element = buildOptionElement(layout, ((TextFieldItem)layout).getTextField());
            item.addContent(element);
        }

        return item;
    }

    /**
     * Writes the item's tag and id, then type-specific attributes; checked, selected, ordered,
     * entry flags and filled count appear only while the container is not expanded. While the flag
     * is false the first matching type returns.
     */
    private Element buildOptionElement(ContainerShape layout, BaseElement optionItem)
    {
        boolean mode = ExportFormat.enabled;
        Element optionElement = new Element(optionItem.getTagName());
        optionElement.setAttribute(idAttr, Integer.toString(optionItem.getId()));
        if (optionItem instanceof ToggleItem)
        {
            ToggleItem imageItem = (ToggleItem)optionItem;
            // State is recorded only for a collapsed container.
            if (!layout.isExpanded())
                optionElement.setAttribute(strings[11], Boolean.toString(imageItem.isChecked()));
            if (!mode)
                return optionElement;
        }

        if (optionItem instanceof IconViewlet)
        {
            IconViewlet iconItem = (IconViewlet)optionItem;
            if (!layout.isExpanded())
                optionElement.setAttribute(strings[11], Boolean.toString(iconItem.isSelected()));
            if (!mode)
                return optionElement;
        }

        if (optionItem instanceof TextNote)
        {
            TextNote tagLabel = (TextNote)optionItem;
            if (!layout.isExpanded())
            {
                optionElement.setAttribute(strings[10], Boolean.toString(tagLabel.isOrdered()));
                LinkedList texts = tagLabel.getItems();
                // Each string becomes an item element with a name attribute but no id, unlike
                // TextIconItem entries.
                for (int j = 0; j < texts.size(); j++)
                {
                    String text = (String)texts.get(j);
                    Element element = new Element(itemTag);
                    optionElement.addContent(element);
                    element.setAttribute(nameAttr, text);
                    if (mode)
                        return optionElement;
                    if (!mode)
                        continue;
                }
            }
            if (!mode)
                return optionElement;
        }
        if (optionItem instanceof TextIconItem)
        {
            LinkedList entries = ((TextIconItem)optionItem).getChildren();
            // Entries get a 1-based id and their text; the per-entry flag is added only when the
            // container is collapsed.
            for (int j = 0; j < entries.size(); j++)
            {
                TextOptions entry = (TextOptions)entries.get(j);
                Element element = new Element(itemTag);
                optionElement.addContent(element);
                element.setAttribute(idAttr, Integer.toString(j + 1));
                element.setAttribute(nameAttr, entry.getText());
                if (mode)
                    return optionElement;
                if (!layout.isExpanded())
                    element.setAttribute(strings[11], Boolean.toString(entry.isFlag()));
                if (mode)
                    break;
            }
            if (!mode)
                return optionElement;
        }
        if (optionItem instanceof RepeatedIcon)
        {
            RepeatedIcon tiledIconItem = (RepeatedIcon)optionItem;
            // The repeat count is written whether or not the container is expanded.
            optionElement.setAttribute(strings[9], Integer.toString(tiledIconItem.getRepeatCount()));
            if (!layout.isExpanded())
                optionElement.setAttribute(strings[11], Integer.toString(tiledIconItem.getFilledCount()));
        }

        return optionElement;
    }

    /**
     * The result holds only the template's tag name and id.
     */
    private Element buildEndpointElement(ContainerShape layout, Template endpointItem)
    {
        Element endpoint = new Element(endpointItem.getTagName());
        endpoint.setAttribute(idAttr, Integer.toString(endpointItem.getId()));
        return endpoint;
    }

    /**
     * The id attribute holds the key text, not a numeric id.
     */
    private Element buildValueElement(ContainerShape layout, KeyComboLabel valueItem)
    {
        Element value = new Element(valueItem.getTagName());
        value.setAttribute(idAttr, valueItem.getKeyText());
        return value;
    }

    /**
     * Lookup table of 19 names shared by all methods and read by fixed index; filled in the static
     * initializer.
     */
    private static final String[] strings;

    /**
     * Runs once when the class initializes, so every name exists before the first write.
     */
    static
    {
        flagAttr = decodeString("".toCharArray());
        itemTag = decodeString("".toCharArray());
        versionAttr = decodeString("".toCharArray());
        xAttr = decodeString("".toCharArray());
        pathAttr = decodeString("".toCharArray());
        rootTag = decodeString("".toCharArray());
        columnTag = decodeString("".toCharArray());
        indexAttr = decodeString("".toCharArray());
        modeAttr = decodeString("".toCharArray());
        layoutAttr = decodeString("".toCharArray());
        countAttr = decodeString("".toCharArray());
        idAttr = decodeString("".toCharArray());
        nameAttr = decodeString("".toCharArray());
        rowTag = decodeString("".toCharArray());
        sourceAttr = decodeString("".toCharArray());
        yAttr = decodeString("".toCharArray());

        // The field receives the array only after all 19 entries are set.
        String[] strings2 = new String[19];
        strings2[0] = decodeString("".toCharArray());
        strings2[1] = decodeString("".toCharArray());
        strings2[2] = decodeString("".toCharArray());
        strings2[3] = decodeString("".toCharArray());
        strings2[4] = decodeString("".toCharArray());
        strings2[5] = decodeString("".toCharArray());
        strings2[6] = decodeString("".toCharArray());
        strings2[7] = decodeString("".toCharArray());
        strings2[8] = decodeString("".toCharArray());
        strings2[9] = decodeString("".toCharArray());
        strings2[10] = decodeString("".toCharArray());
        strings2[11] = decodeString("".toCharArray());
        strings2[12] = decodeString("".toCharArray());
        strings2[13] = decodeString("".toCharArray());
        strings2[14] = decodeString("".toCharArray());
        strings2[15] = decodeString("".toCharArray());
        strings2[16] = decodeString("".toCharArray());
        strings2[17] = decodeString("".toCharArray());
        strings2[18] = decodeString("".toCharArray());
        strings = strings2;
    }

    // Decodes a string by XOR with a five-character key
    private static String decodeString(char[] chars)
    {
        // Changes the passed array in place; each caller hands in a fresh array from toCharArray,
        // so the literals keep their value.
        for (int i = 0; i < chars.length; i++)
        {
            char key;
            // The key repeats every five characters; index 7 uses the case-2 key because 7 % 5 =
            // 2.
            switch (i % 5)
            {
                case 0:
                    key = 'R';
                    break;
                case 1:
                    key = '\020';
                    break;
                case 2:
                    key = 'l';
                    break;
                case 3:
                    key = '\006';
                    break;
                default:
                    key = '3';
            }
            // XOR is its own inverse, so applying the same key twice gives back the input.
            chars[i] = (char)(chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal results share one String.
        return new String(chars).intern();
    }
}
