/*
 * Builds an XML description of a PageDocument with JDOM and writes it to a stream. write puts
 * project-level attributes on a root element, attaches the optional extra content, then adds one
 * element per visible page's ContainerShape, built by buildElement, which hands child shapes to
 * buildSubElement, buildEntryElement and buildValueElement. All tag and attribute names are static
 * strings made once by decode in the static initializer. Each of write, buildElement and
 * buildSubElement reads the static flag ToolItem.enabled into a local at entry, and that local
 * decides which loops stop early and which type branches return early.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.diagram.Box2;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.GridTable;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.KeyComboLabel;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.Page2;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.diagram.ShapeBinding;
import com.lorrodor.shasta.diagram.Table;
import com.lorrodor.shasta.diagram.Template;
import com.lorrodor.shasta.diagram.TextFieldItem;
import com.lorrodor.shasta.diagram.TextIconItem;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.diagram.TextOptions;
import com.lorrodor.shasta.diagram.TitledContainerShape;
import com.lorrodor.shasta.diagram.ToggleItem;
import com.lorrodor.shasta.diagram.ToolItem2;
import com.lorrodor.shasta.diagram.ViewletConnection;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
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
 * Writes project file in XML format.
 *
 */
public class ProjectXmlWriter {

    /**
     * Value of the root element's stamp attribute.
     */
    private static final String emptyString = "";

    /**
     * Tag of the document root element created in write.
     */
    private static final String rootTag;

    private static final String entryTag;

    private static final String stampAttr;

    /**
     * Id attribute used at the root, on container, sub and entry elements; on grid row and column
     * elements it holds a 1-based position instead of a shape id.
     */
    private static final String idAttr;

    private static final String localeAttr;

    private static final String nameAttr;

    private static final String javaVendorAttr;

    private static final String javaVersionAttr;

    private static final String countAttr;

    private static final String rowCountAttr;

    private static final String pathAttr;

    private static final String titleAttr;

    private static final String slotTag;

    private static final String childTag;

    /**
     * The root stores the guide size under cursorXAttr and the guide offset under cursorYAttr, and
     * buildElement reuses cursorYAttr for a container's y coordinate.
     */
    private static final String cursorXAttr;

    private static final String cursorYAttr;

    /**
     * Document read by write; it is set only in the constructor.
     */
    private PageDocument project;

    /**
     * Optional element added to the root ahead of the page elements; null means nothing is added.
     */
    private Element extraContent;

    /**
     * Indexed table of further names: 0 is the output encoding, 1 the indent, 2 and 3 root width
     * and height, 4, 5, 7 and 8 description3, title, description and name, 6 the id used without a
     * viewlet descriptor, 9 to 12 repeat count, enabled, selection and group text, 13, 15 and 18
     * name prefixes for rows, row headers and columns, 14, 16 and 17 locked, x and width.
     */
    private static final String[] labels;

    static {

        // Position in this array is the index used throughout the class, so inserting or
        // reordering entries changes which name every labels[n] reference writes.
        String[] strings = {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),

        };
        labels = strings;

        // Project attributes
        rootTag = decode("");
        stampAttr = decode("");
        idAttr = decode("");
        localeAttr = decode("");
        javaVendorAttr = decode("");
        javaVersionAttr = decode("");
        countAttr = decode("");
        rowCountAttr = decode("");
        pathAttr = decode("");
        titleAttr = decode("");

        nameAttr = decode("");

        entryTag = decode("");

        slotTag = decode("");

        childTag = decode("");

        // Common attributes
        cursorXAttr = decode("");
        cursorYAttr = decode("");
    }

    /**
     * Constructor.
     *
     * @param project document to write
     */
    public ProjectXmlWriter(PageDocument project) {
        // The argument is not checked; a null project makes write throw NullPointerException on
        // its first call on the document.
        this.project = project;
    }

    /**
     * Sets optional element content for project description file.
     *
     * @param extraContent Additional information stored as child of document
     * root.
     */
    public void setExtraContent(Element extraContent) {
        // JDOM will not add an element that already has a parent, so the same element cannot be
        // attached by two write calls or while it belongs to another document.
        this.extraContent = extraContent;
    }

    /**
     * Writes out current project settings in XML format.
     *
     * @param out stream to receive output
     * @throws IOException if exception in output stream
     */
    public void write(OutputStream out) throws IOException {

    	// The flag is read once so a single write works with one value even though it is a shared
    	// static field.
    	boolean enabled = ToolItem.enabled;

    	project.getToolItem();
        Element root = new Element(rootTag);

        root.setAttribute(stampAttr, emptyString);

        // Insert project-level attributes
        ViewletDescriptor layoutInfo = project.getViewletDescriptor();

        // Without a viewlet descriptor the root id comes from labels[6] instead of a descriptor
        // id.
        if (layoutInfo==null) {

            root.setAttribute(idAttr, labels[6]);

        	if(enabled)root.setAttribute(idAttr, Integer.toString(layoutInfo.getViewletId()));

        } else {

            int id = layoutInfo.getViewletId();
            root.setAttribute(idAttr, Integer.toString(id));
        }

        // The locale attribute is the toString form of the locale LocaleManager resolved, not one
        // stored in the project.
        root.setAttribute(localeAttr, LocaleManager.getInstance()
                .getResolvedLocale().toString());

        root.setAttribute(labels[8],project.getName());

        root.setAttribute(labels[5],project.getTitle());

        root.setAttribute(labels[7],project.getDescription());

        root.setAttribute(labels[4],project.getDescription3());

        root.setAttribute(javaVendorAttr, Application.getInstance().getAppName());

        root.setAttribute(javaVersionAttr, Application.getInstance().getSuffix());

        // The preferred size is split into separate width and height attributes.
        Dimension pref = project.getPreferredSize();

        root.setAttribute(labels[2], Integer.toString(pref.width));

        root.setAttribute(labels[3], Integer.toString(pref.height));

        // This counts every page, visible or not, so it can exceed the number of container
        // elements added below.
        root.setAttribute(countAttr, Integer.toString(
                project.getPages().getChildCount()));

        root.setAttribute(rowCountAttr, Integer.toString(
                project.getSizing().getFrameRate()));

        root.setAttribute(cursorXAttr, Integer.toString(
                project.getGuides().getSize()));

        root.setAttribute(cursorYAttr, Integer.toString(
                project.getGuides().getOffset()));

        // Only the cache file's name is stored, not its directory.
        root.setAttribute(pathAttr, project.getCacheFile().getName());

        root.setAttribute(titleAttr, project.getFileNameWithExtension());

        if (extraContent != null) {

            root.addContent(extraContent);
        }

        // Add top-level pages as root children
        ItemContainer pages = project.getPages();

        // Pages are handled in child order; a page that is hidden or has no ContainerShape adds
        // nothing, and a child that is not a Page makes the cast throw ClassCastException.
        for (int i = 0; i < pages.getChildCount(); i++) {

        	Page item = (Page) pages.getChild(i);
            if (item.isVisible()) {

                ContainerShape container = (ContainerShape)item.findChild (
                        ContainerShape.class);

                if (container != null) {

                    root.addContent(buildElement(container));
                }
            }

        	// The condition reduces to enabled, so with the flag set only the first page is
        	// examined.
        	if(!enabled && enabled || enabled)break;
        }

        Document doc = new Document(root); // DOM (Doc Obj Model)

        // Encoding comes from labels[0] and indent from labels[1].
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(labels[1]).setEncoding(labels[0]));
        // With the declaration omitted the output begins directly with the root element.
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(true));

		// The stream is not closed here; the caller owns it.
		outputter.output(doc, out);

		if(com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0){ToolItem.enabled=!enabled;}
    }

    /**
     * Creates container shape entry and all subnodes.
     *
     * @param container container object
     * @return new element object
     */
    private Element buildElement(ContainerShape container) {
    	boolean enabled = ToolItem.enabled;

        // The element takes the container's own tag name, so the root's children can carry
        // different tags per shape type.
        Element element = new Element(container.getTagName());

        element.setAttribute(idAttr, Integer.toString(container.getId()));

        // The container must sit under a Page; if findAncestor finds none, page.getName() throws
        // NullPointerException.
        Page page = (Page)container.findAncestor(Page.class);

        element.setAttribute(labels[8], page.getName());

        // Position and width are written, but no height.
        element.setAttribute(labels[16],
                Integer.toString(container.getX()));

        element.setAttribute(cursorYAttr,
                Integer.toString(container.getY()));

        element.setAttribute(labels[17],
                Integer.toString(container.getWidth()));

        element.setAttribute(labels[14],
                Boolean.toString(container.isLocked()));

        // The type checks are not exclusive: with enabled false the first matching branch among
        // Box2, Table, GridTable, TitledContainerShape and ToolItem2 returns, while with enabled
        // true later matching branches also run.
        if (container instanceof GroupShape) {

            element.setAttribute(labels[12], ((GroupShape)container).getText());
        }

        if (container instanceof Box2) {

            Box2 box = (Box2) container;
            element.addContent(buildSubElement(container, box.getChild()));

        	if(!enabled)return element;
        }

        if (container instanceof Table) {

            Table table = (Table) container;
            // Each row is a ViewletConnection whose destination becomes a sub element.
            LinkedList children = table.getRows2();

            for (int i = 0; i < children.size(); i++) {

                ViewletConnection child = (ViewletConnection)
                        children.get(i);

                Element subElement = buildSubElement(container, child.getDestination());

                element.addContent(subElement);

                // Add shape name, but don't override user default
                RichTextViewlet item = child.getConnector();
                // With enabled set the method returns after the first row, before any name is
                // written.
                if (enabled) {

                    return element;
                }

                // A row without a connector is named from the labels[13] prefix plus its 1-based
                // position, e.g. the third row gets the prefix followed by 3.
                if (!enabled && item == null) {

                    subElement.setAttribute(nameAttr, labels[13] + (i + 1));

                } else if (!enabled){

                    subElement.setAttribute(nameAttr, item.getName());
                }

                if(!enabled && enabled || enabled)break;
            }

        	if(!enabled)return element;
        }

        if (container instanceof GridTable) {

            GridTable grid = (GridTable) container;
            // Row headers become childTag elements numbered from 1 and named from their text box
            // or the labels[15] prefix.
            LinkedList children = grid.getRowHeaders();

            for (int i = 0; i < children.size(); i++) {

                ShapeBinding child = (ShapeBinding)children.get(i);

                Element subElement = new Element(childTag);
                element.addContent(subElement);
                subElement.setAttribute(idAttr, Integer.toString(i + 1));

                // Add shape name, but don't override user default
                RichTextViewlet item = child.getTextBox();
                if (enabled) {

                    return element;
                }

                if (!enabled && item == null) {

                    subElement.setAttribute(nameAttr, labels[15] + (i + 1));


                } else if(!enabled){

                    subElement.setAttribute(nameAttr, item.getName());
                }

                if(!enabled && enabled || enabled)break;
            }

            // Columns become slotTag elements numbered from 1; each is named from its head or the
            // labels[18] prefix and holds its items.
            LinkedList slots = grid.getColumns2();

            for (int i = 0; i < slots.size(); i++) {

                Page2 slot = (Page2)slots.get(i);

                Element slotElement = new Element(slotTag);
                element.addContent(slotElement);
                slotElement.setAttribute(idAttr, Integer.toString(i + 1));

                // Add shape name, but don't override user default
                RichTextViewlet item = slot.getHead();
                if (enabled) {

                    return element;
                }

                if (!enabled && item == null) {

                    slotElement.setAttribute(nameAttr, labels[18] + (i + 1));


                } else if(!enabled){

                    slotElement.setAttribute(nameAttr, item.getName());
                }

                LinkedList matrix = slot.getItems();

                for (int j = 0; j < matrix.size(); j++) {

                    BaseElement child = (BaseElement) matrix.get(j);
                    Element subElement = buildSubElement(container, child);
                    // childTag is reused here as an attribute name: the second item in a column
                    // gets the value 2.
                    subElement.setAttribute(childTag, Integer.toString(j + 1));
                    slotElement.addContent(subElement);

                    if(!enabled && enabled || enabled)break;
                }

            	if(!enabled && enabled || enabled)break;
            }

        	if(!enabled)return element;
        }

        if (container instanceof TitledContainerShape) {

            TitledContainerShape titled =
            	(TitledContainerShape)container;
            // For the title node only its tag and id are written.
            element.addContent(buildEntryElement(container, titled.getTitleNode()));

        	if(!enabled)return element;
        }

        if (container instanceof ToolItem2) {

        	ToolItem2 toolItem =
                (ToolItem2)container;

            // The connector label is written through buildValueElement, so its name is stored in
            // the id attribute.
            KeyComboLabel child = toolItem.getConnector();

            element.addContent(buildValueElement(container, child));

        	if(!enabled)return element;
        }

        if (container instanceof TextFieldItem) {

        	TextFieldItem textField =
                (TextFieldItem)container;

        	TextNote child = textField.getTextField();
            element.addContent(buildEntryElement(container, child));
        }

        return element;
    }

    /**
     * Builds the element for one child shape from its tag and id, adding state that depends on the
     * child's type; state attributes are written only while the owning container is unlocked.
     */
    private Element buildSubElement(ContainerShape container, BaseElement child) {
    	boolean enabled = ToolItem.enabled;

        Element subElement = new Element(child.getTagName());
        subElement.setAttribute(idAttr, Integer.toString(
                child.getId()));

        if (child instanceof IconViewlet) {

        	IconViewlet toggle = (IconViewlet)child;
            // Locked containers leave out selection state.
            if (!container.isLocked()) {

                subElement.setAttribute(labels[11],
                        Boolean.toString(toggle.isSelected()));
            }

        	if(!enabled)return subElement;
        }

        if (child instanceof ToggleItem) {

            ToggleItem toggle = (ToggleItem)child;
            if (!container.isLocked()) {

                subElement.setAttribute(labels[11],
                        Boolean.toString(toggle.isChecked()));
            }

        	if(!enabled)return subElement;
        }

        if (child instanceof TextNote) {

            TextNote note = (TextNote)child;

            if (!container.isLocked()) {

                // The enabled flag and one entry per item name are written; with ToolItem.enabled
                // set only the first entry is added before returning.
                subElement.setAttribute(labels[10],
                        Boolean.toString(note.isEnabled()));

                LinkedList names = note.getItems();

                for (int i = 0; i < names.size(); i++) {

                	String name = (String)names.get(i);
                    Element entryElement = new Element(entryTag);
                    subElement.addContent(entryElement);
                    entryElement.setAttribute(nameAttr, name);

                    if(enabled)return subElement;
                }
            }

        	if(!enabled)return subElement;
        }

        if (child instanceof TextIconItem) {

        	// Each option becomes an entry with a 1-based id and its text; with enabled set the
        	// method returns after the first entry, before its flag is written.
        	LinkedList options = ((TextIconItem)child).getChildren();

            for (int i = 0; i < options.size(); i++) {

                TextOptions entry = (TextOptions) options.get(i);

                Element entryElement = new Element(entryTag);
                subElement.addContent(entryElement);
                entryElement.setAttribute(idAttr, Integer.toString(i + 1));

                entryElement.setAttribute(nameAttr, entry.getText());

                if (enabled) {

                    return subElement;
                }

                if (!container.isLocked()) {

                    entryElement.setAttribute(labels[11],
                            Boolean.toString(entry.isFlag()));
                }

                if(!enabled && enabled || enabled)break;
            }

        	if(!enabled)return subElement;
        }

        if (child instanceof RepeatedIcon) {

            RepeatedIcon repeated = (RepeatedIcon)child;

            // The repeat count is written even for locked containers, while the filled count
            // shares the labels[11] attribute used for selection state and needs an unlocked
            // container.
            subElement.setAttribute(labels[9], Integer.toString(repeated.getRepeatCount()));

            if (!container.isLocked()) {

                subElement.setAttribute(labels[11],
                        Integer.toString(repeated.getFilledCount()));
            }
        }

        return subElement;
    }


    /**
     * Creates an element holding the entry's tag and id.
     *
     * @param container master shape
     * @param entry value
     * @return element to be added by caller
     */
    private Element buildEntryElement(ContainerShape container,
    		Node entry) {

        // Only tag and id are written; the container argument adds nothing to the element.
        Element element = new Element(entry.getTagName());
        element.setAttribute(idAttr, Integer.toString(entry.getId()));

        return element;
    }

    /**
     * Creates an element holding the entry's tag, with its name as id.
     *
     * @param container master shape
     * @param entry value
     * @return element to be added by caller
     */
    private Element buildValueElement(ContainerShape container,
    		KeyComboLabel entry) {

        // The id attribute holds the label's name rather than a numeric id.
        Element element = new Element(entry.getTagName());
        element.setAttribute(idAttr, entry.getName());

        return element;
    }

    /**
     * Decodes an obfuscated string constant with a repeating five-value
     * XOR key.
     *
     * @param s encoded string
     * @return decoded, interned string
     */
    private static String decode(String s) {

        // toCharArray returns a copy, so the argument is not changed.
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {

            int key;
            // The key repeats every five characters by position; index 7 gives 7 % 5 = 2 and uses
            // the case 2 key, and since XOR is its own inverse, applying decode again returns the
            // input.
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
