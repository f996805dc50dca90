/*
 * Turns a Document2 model into a JDOM XML tree and writes it to a stream. save calls
 * prepareForSave on the model, fills a root element with model-wide attributes (names, title,
 * version, size, counts, style size, media and data file names, locale and application
 * identifiers), adds the optional extra content, and then adds one element for each active page
 * that holds a CompositeShape. buildItemElement builds each shape's element, with children chosen
 * by the shape types it implements, and passes the values it holds to buildValueElement and its
 * captions or key labels to buildShapeElement and buildSourceElement. All element and attribute
 * names come from static fields that the static initializer fills once through decode.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.model.AbstractMovieItem;
import com.lorrodor.shasta.model.BooleanValue;
import com.lorrodor.shasta.model.ChoiceValue;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.model.ContentBinding;
import com.lorrodor.shasta.model.ComponentGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.model.FlagSetting;
import com.lorrodor.shasta.model.GroupShape;
import com.lorrodor.shasta.model.IconStrip;
import com.lorrodor.shasta.model.IconViewlet;
import com.lorrodor.shasta.model.InputNode;
import com.lorrodor.shasta.model.KeyComboLabel;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.NoteShape;
import com.lorrodor.shasta.model.ShapeElement;
import com.lorrodor.shasta.model.SingleChildShape;
import com.lorrodor.shasta.model.TableLayout;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.model.TitledShape;
import com.lorrodor.shasta.model.ToolItem;
import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.model.ViewletPair;
import com.lorrodor.shasta.resource.LocaleManager;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Writes the XML document describing the layout of a model.
 */
public class LayoutXmlWriter {

    /**
     * Names looked up by position in save and the build methods; the static initializer creates it
     * with 19 entries, so every index used must stay below 19.
     */
    private static final String[] stringTable;
    private static final String rootElementName;
    private static final String nameAttrName;
    private static final String entryElementName;
    private static final String valueElementName;
    private static final String platformAttrName;
    private static final String localeAttrName;
    private static final String posYAttrName;
    private static final String sizeAttrName;
    private static final String itemElementName;
    private static final String countAttrName;
    private static final String titleAttrName;
    private static final String flagAttrName;
    private static final String indexAttrName;
    private static final String posXAttrName;
    private static final String pathAttrName;
    private static final String layoutAttrName;
    private static final String EMPTY = "";

    /**
     * Model being written; save changes it through prepareForSave before reading any of its
     * values.
     */
    private Document2 model;

    /**
     * Optional element added under the root after the root attributes and before the shape
     * elements; null adds nothing. JDOM refuses to add an element that already has a parent, so
     * the element must be detached when save runs.
     */
    private Element extraContent;

    /**
     * Only stores the reference; nothing is read from the model until save.
     */
    public LayoutXmlWriter(Document2 model) {
        this.model = model;
    }


    /**
     * Takes effect on the next save call, so it must be set before save.
     */
    public void setExtraContent(Element extraContent) {
        this.extraContent = extraContent;
    }


    /**
     * Builds the whole tree in memory and then writes it in a single output call; the stream is
     * left open for the caller.
     */
    public void save(OutputStream stream) throws IOException {

        // The flag is read once here; while it is zero, the page loop below visits every page.
        boolean state = LoggerFactory.stopFlag != 0;
        // Runs before any getter, so every attribute reflects the model as prepared for saving.
        model.prepareForSave();
        Element rootElem = new Element(rootElementName);

        rootElem.setAttribute(flagAttrName, EMPTY);

        ViewletData exportOptions = model.getExportOptions();
        // Without export options the index attribute takes a fixed table value; otherwise it takes
        // the viewlet id in decimal, e.g. id 12 gives "12".
        if (exportOptions == null) {
            rootElem.setAttribute(indexAttrName,
                    stringTable[17]);
            if (state) {
                rootElem.setAttribute(indexAttrName, Integer.toString(exportOptions.getViewletId()));
            }
        } else {
            rootElem.setAttribute(indexAttrName, Integer.toString(exportOptions.getViewletId()));
        }

        // Locale.toString gives the language and country joined by an underscore, e.g. "en_US".
        rootElem.setAttribute(pathAttrName,
                LocaleManager.getInstance().getResolvedLocale().toString());
        // Set the layout attributes
        rootElem.setAttribute(stringTable[9], model.getName2());
        rootElem.setAttribute(stringTable[14], model.getTitle());
        rootElem.setAttribute(stringTable[15], model.getAppVersion());
        rootElem.setAttribute(stringTable[16], model.getDescription());
        rootElem.setAttribute(localeAttrName, Application.getInstance()
                .getAppName());
        rootElem.setAttribute(platformAttrName, Application.getInstance()
                .getSuffix());
        // Width and height are written as decimal strings, e.g. a size of 800 by 600 gives "800"
        // and "600".
        Dimension dimension = model.getSize();
        rootElem.setAttribute(stringTable[13],
                Integer.toString(dimension.width));
        rootElem.setAttribute(stringTable[11],
                Integer.toString(dimension.height));
        // Counts every page, active or not, so it can be larger than the number of shape elements
        // that follow.
        rootElem.setAttribute(countAttrName,
                Integer.toString(model.getItems3().getChildCount()));
        rootElem.setAttribute(sizeAttrName,
                Integer.toString(model.getBounds().getValue()));
        rootElem.setAttribute(posXAttrName,
                Integer.toString(model.getStyle().getWidth()));
        rootElem.setAttribute(posYAttrName,
                Integer.toString(model.getStyle().getHeight()));
        rootElem.setAttribute(layoutAttrName, model.getMediaFile().getName());
        rootElem.setAttribute(titleAttrName, model.getDataFileName());

        // The extra content comes before the page elements in document order.
        if (extraContent != null) {
            rootElem.addContent(extraContent);
        }

        // Add a sub-element for each active page holding a composite shape
        ItemGroup p = model.getItems3();
        // Pages are visited in child order, which sets the order of the shape elements; a child
        // that is not a Page fails the cast with a ClassCastException.
        for (int i = 0; i < p.getChildCount(); i++) {
            Page flags = (Page) p.childAt(i);
            if (flags.isActive()) {
                // A page without a CompositeShape child yields null and adds no element.
                CompositeShape shape = (CompositeShape) flags.findChild(CompositeShape.class);
                if (shape != null) {
                    rootElem.addContent(buildItemElement(shape));
                }
            }
            // Ends the loop after the first page only when the flag read at the start was nonzero.
            if (state) break;
        }

        // Output the XML document
        Document layoutDoc = new Document(rootElem);
        // Raw format keeps text exactly as given; the indent and encoding come from the table.
        XMLOutputter out = new XMLOutputter(Format.getRawFormat().setIndent(stringTable[18]).setEncoding(stringTable[12]));
        // With the declaration omitted, the output starts directly with the root element.
        out.setFormat(out.getFormat().setOmitDeclaration(true));
        out.output(layoutDoc, stream);

        // Runs only when the flag is nonzero at this point, and then sets it to 0 if it was
        // nonzero at the start or to 1 otherwise.
        if (LoggerFactory.stopFlag != 0) LoggerFactory.stopFlag = state ? 0 : 1;
    }

    /**
     * Sets the attributes every shape shares, then checks the shape types in a fixed order. The
     * NoteShape step only adds an attribute, so a note that is also another type gets both. While
     * the flag is zero, each later branch that matches returns at once, so only the first match
     * adds children.
     */
    private Element buildItemElement(CompositeShape shape) {
        boolean state = LoggerFactory.stopFlag != 0;
        Element item = new Element(shape.getClassName());

        // Set the shape layout attributes
        item.setAttribute(indexAttrName,
                Integer.toString(shape.getIndex()));
        // The control flags object must be a Page, or the cast throws.
        Page flags = (Page) shape.getControlFlags();
        item.setAttribute(stringTable[9], flags.getClassName());
        item.setAttribute(stringTable[8],
                Integer.toString(shape.getOriginY()));
        item.setAttribute(posYAttrName, Integer.toString(shape.getMargin()));
        item.setAttribute(stringTable[5],
                Integer.toString(shape.getOriginX()));
        item.setAttribute(stringTable[6], Boolean.toString(shape.getExpanded()));

        // Insert the value(s)
        if (shape instanceof NoteShape) {
            NoteShape note = (NoteShape) shape;
            item.setAttribute(stringTable[4], note.getTextString());
        }
        // A shape with one child gets exactly one value element.
        if ((shape instanceof SingleChildShape)) {
            SingleChildShape nestedShape = (SingleChildShape) shape;
            Element entry = buildValueElement(shape, nestedShape.getChild());
            item.addContent(entry);
            if (!state) return item;
        }

        // Each pair's third part is the value and its second part is an optional label. The name
        // attribute uses the label text or a table prefix followed by the 1-based position, e.g.
        // an unlabelled third pair gets the prefix followed by "3".
        if (shape instanceof GroupShape) {
            GroupShape groupShape = (GroupShape) shape;
            LinkedList children = groupShape.getItems();
            for (int i = 0; i < children.size(); i++) {
                ViewletPair pair = (ViewletPair) children.get(i);
                Element entry = buildValueElement(shape, pair.getThird());
                item.addContent(entry);
                TextViewlet hint = pair.getSecond();
                if (state) return item;
                if (hint != null) {
                    entry.setAttribute(nameAttrName, hint.getText());
                } else {
                    entry.setAttribute(nameAttrName, stringTable[10]
                            + (i + 1));
                    if (state) entry.setAttribute(nameAttrName, hint.getText());
                }
                if (state) break;
            }
            if (!state) return item;
        }

        // First writes one element per column with a 1-based index and a name (the column text or
        // a prefix plus the index), then one element per row. Each row holds its value elements,
        // and each value carries its 1-based position inside the row.
        if ((shape instanceof TableLayout)) {
            TableLayout tableShape = (TableLayout) shape;

            // Set the column names
            LinkedList binds = tableShape.getColumns();
            for (int i = 0; i < binds.size(); i++) {
                ContentBinding bind = (ContentBinding) binds.get(i);
                Element titleElement = new Element(itemElementName);
                item.addContent(titleElement);
                titleElement.setAttribute(indexAttrName,
                        Integer.toString(i + 1));
                TextViewlet title = bind.getText();
                if (state) return item;
                if (title != null) {
                    titleElement.setAttribute(nameAttrName,
                            title.getText());
                } else {
                    titleElement.setAttribute(nameAttrName, stringTable[3]
                            + (i + 1));
                    if (state) titleElement.setAttribute(nameAttrName, title.getText());
                }
                if (state) break;
            }

            // Add rows
            LinkedList rows = tableShape.getRows();
            for (int i = 0; i < rows.size(); i++) {
                ComponentGroup row = (ComponentGroup) rows.get(i);
                Element rowElem = new Element(entryElementName);
                item.addContent(rowElem);
                rowElem.setAttribute(indexAttrName,
                        Integer.toString(i + 1));
                TextViewlet header = row.getFrame();
                if (state) return item;
                if (header != null) {
                    rowElem.setAttribute(nameAttrName, header.getText());
                } else {
                    // Unnamed rows get a prefix plus the row number, in the same way as unnamed
                    // columns.
                    rowElem.setAttribute(nameAttrName, stringTable[7]
                            + (i + 1));
                    if (state) rowElem.setAttribute(nameAttrName, header.getText());
                }
                // Insert the value(s)
                LinkedList list = row.getItems();
                for (int j = 0; j < list.size(); j++) {
                    AbstractMovieItem value =
                            (AbstractMovieItem) list.get(j);
                    Element valueEl = buildValueElement(shape, value);
                    // String concatenation gives the decimal position, e.g. "1" for the first
                    // value in the row.
                    valueEl.setAttribute(itemElementName, "" + (j + 1));
                    rowElem.addContent(valueEl);
                    if (state) break;
                }
                if (state) break;
            }
            if (!state) return item;
        }
        // The caption adds only its class name and index, through buildShapeElement.
        if ((shape instanceof TitledShape)) {
            TitledShape titledShape = (TitledShape) shape;
            ShapeElement caption = titledShape.getCaption();
            item.addContent(buildShapeElement(shape, caption));
            if (!state) return item;
        }
        // ToolItem and InputNode both yield one key label element, written through
        // buildSourceElement.
        if ((shape instanceof ToolItem)) {
            ToolItem accelShape = (ToolItem) shape;
            KeyComboLabel input = accelShape.getSettings();
            item.addContent(buildSourceElement(shape, input));
            if (!state) return item;
        }
        if ((shape instanceof InputNode)) {
            InputNode sourceShape = (InputNode) shape;
            KeyComboLabel source = sourceShape.getInput();
            item.addContent(buildSourceElement(shape, source));
        }

        // Reached when no branch returned earlier, including shapes that match none of the types.
        return item;
    }

    /**
     * Names the element after the value's class and adds its index. State attributes (selection,
     * checked state, enabled items, filled count) are written only when the shape is not expanded,
     * so an expanded shape lists its structure without those states. While the flag is zero, the
     * first type that matches returns.
     */
    private Element buildValueElement(CompositeShape shape, AbstractMovieItem value) {
        boolean state = LoggerFactory.stopFlag != 0;
        Element el = new Element(value.getClassName());

        // Set the value layout attributes
        el.setAttribute(indexAttrName, Integer.toString(value.getIndex()));

        // Icons and boolean values write their state under the same table attribute as "true" or
        // "false".
        if ((value instanceof IconViewlet)) {
            IconViewlet iconic = (IconViewlet) value;
            if (!shape.getExpanded()) {
                el.setAttribute(stringTable[0],
                        Boolean.toString(iconic.isSelected()));
            }
            if (!state) return el;
        }

        if ((value instanceof BooleanValue)) {
            BooleanValue booleanValue = (BooleanValue) value;
            if (!shape.getExpanded()) {
                el.setAttribute(stringTable[0],
                        Boolean.toString(booleanValue.getValue()));
            }
            if (!state) return el;
        }

        // The selectable attribute and the text lines are written only for a collapsed shape. Each
        // entry must be a String or the cast throws, and each becomes its own child element
        // holding the line in its name attribute.
        if ((value instanceof MultiLineTextBlock)) {
            MultiLineTextBlock textValue = (MultiLineTextBlock) value;
            if (!shape.getExpanded()) {
                el.setAttribute(stringTable[1],
                        Boolean.toString(textValue.isSelectable()));
                // Add the text lines
                LinkedList lines = textValue.getItems();
                // The counter is increased inside the body, after the child is added.
                for (int j = 0; j < lines.size(); ) {
                    String line = (String) lines.get(j);
                    Element lineEl = new Element(valueElementName);
                    el.addContent(lineEl);
                    lineEl.setAttribute(nameAttrName, line);
                    j++;
                    if (state) return el;
                }
            }
            if (!state) return el;
        }

        // Every choice item is written with a 1-based index and its value, whatever the shape's
        // expanded state; only the enabled state depends on the shape being collapsed.
        if ((value instanceof ChoiceValue)) {
            ChoiceValue radioValue = (ChoiceValue) value;
            LinkedList list = radioValue.getItems();
            for (int j = 0; j < list.size(); j++) {
                FlagSetting item = (FlagSetting) list.get(j);
                Element itemEl = new Element(valueElementName);
                el.addContent(itemEl);
                itemEl.setAttribute(indexAttrName,
                        Integer.toString(j + 1));
                itemEl.setAttribute(nameAttrName, item.getValue());
                if (state) return el;
                if (!shape.getExpanded()) {
                    itemEl.setAttribute(stringTable[0],
                            Boolean.toString(item.isEnabled()));
                }
                if (state) break;
            }
            if (!state) return el;
        }

        // The repeat count is always written; the filled count only for a collapsed shape, e.g. 5
        // repeats with 3 filled give "5" and, when collapsed, "3".
        if ((value instanceof IconStrip)) {
            IconStrip stripValue = (IconStrip) value;
            el.setAttribute(stringTable[2],
                    Integer.toString(stripValue.getRepeatCount()));
            if (!shape.getExpanded()) {
                el.setAttribute(stringTable[0],
                        Integer.toString(stripValue.getFilledCount()));
            }
        }

        return el;
    }

    /**
     * Writes only the element's class name and index.
     */
    private Element buildShapeElement(CompositeShape shape, ShapeElement value) {
        Element el = new Element(value.getClassName());
        el.setAttribute(indexAttrName, Integer.toString(value.getIndex()));

        return el;
    }

    /**
     * The index attribute here holds the key text rather than a number.
     */
    private Element buildSourceElement(CompositeShape shape, KeyComboLabel source) {
        Element el = new Element(source.getClassName());
        el.setAttribute(indexAttrName, source.getKeyText());

        return el;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        // XORs each character with one of five keys chosen by its position modulo 5, so positions
        // 0, 5, 10 and so on share a key. Applying it twice restores the input, and intern makes
        // equal results share one instance.
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs once when the class loads, before any writer can be used, so every name is ready
        // before save runs.
        rootElementName = decode("");
        nameAttrName = decode("");
        entryElementName = decode("");
        valueElementName = decode("");
        platformAttrName = decode("");
        localeAttrName = decode("");
        posYAttrName = decode("");
        sizeAttrName = decode("");
        itemElementName = decode("");
        countAttrName = decode("");
        titleAttrName = decode("");
        flagAttrName = decode("");
        indexAttrName = decode("");
        posXAttrName = decode("");
        pathAttrName = decode("");
        layoutAttrName = decode("");

        // Entries are read by fixed indices in save and the build methods.
        String[] table = new String[19];
        table[0] = decode("");
        table[1] = decode("");
        table[2] = decode("");
        table[3] = decode("");
        table[4] = decode("");
        table[5] = decode("");
        table[6] = decode("");
        table[7] = decode("");
        table[8] = decode("");
        table[9] = decode("");
        table[10] = decode("");
        table[11] = decode("");
        table[12] = decode("");
        table[13] = decode("");
        table[14] = decode("");
        table[15] = decode("");
        table[16] = decode("");
        table[17] = decode("");
        table[18] = decode("");
        stringTable = table;
    }
}
