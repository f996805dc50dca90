/*
 * Serializes a project into XML with JDOM and writes it to a stream. The root element carries
 * project-wide attributes, then the optional extra element, then one element per enabled page that
 * holds a Window2. write builds the root and walks the pages, clipElement turns each window into
 * an element by checking its runtime type, and optionElement, markerElement and stampElement build
 * the nested item elements. All element and attribute names come from static constants built by
 * decode when the class loads. Every method reads the shared Setting.debugFlag when it starts, and
 * the flag changes its control flow.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.view.IconItemBase;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Marker;
import com.lorrodor.shasta.view.Window2;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.ShortcutWindow;
import com.lorrodor.shasta.view.ToolGroup;
import com.lorrodor.shasta.view.ContentHolder;
import com.lorrodor.shasta.view.GroupNode;
import com.lorrodor.shasta.view.NamedToggle;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.ErrorDialogTask;
import com.lorrodor.shasta.view.SectionRow;
import com.lorrodor.shasta.view.Section2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.SubmitControl;
import com.lorrodor.shasta.view.KeyComboViewlet;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ProjectXmlWriter {
    private final static String emptyString = "";
    /**
     * These constants hold the element and attribute names used in the output, and are built once
     * during class initialization.
     */
    private final static String rootElementName = decode("");
    private final static String itemElementName = decode("");
    private final static String blankAttrName = decode("");
    private final static String indexAttrName = decode("");
    private final static String resourceAttrName = decode("");
    private final static String valueAttrName = decode("");
    private final static String appNameAttrName = decode("");
    private final static String appVersionAttrName = decode("");
    private final static String trackCountAttrName = decode("");
    private final static String sizeAttrName = decode("");
    private final static String outputNameAttrName = decode("");
    private final static String extraAttrName = decode("");
    private final static String sliceElementName = decode("");
    private final static String subItemElementName = decode("");
    private final static String xAttrName = decode("");
    private final static String positionAttrName = decode("");

    /**
     * This is the source of every value written. It is set once in the constructor and read on
     * each write.
     */
    private Document2 project;
    /**
     * This element is optional; when it is null, write adds nothing in its place.
     */
    private Element extraContent;

    public ProjectXmlWriter(Document2 project) {
        this.project = project;
    }

    /**
     * The element is attached under the root on each later write. JDOM attaches an element to only
     * one parent, so it must not already belong to another tree.
     */
    public void setExtraContent(Element extraContent) {
        this.extraContent = extraContent;
    }

    /**
     * Builds the whole tree in memory before anything is written, so a failure while building
     * leaves out untouched. Only IOExceptions from the outputter reach the caller.
     */
    public void write(OutputStream out) throws IOException {
        // Takes a snapshot of the shared flag so that the whole write follows one value, even
        // though the flag may be flipped at the end.
        boolean flag = Setting.debugFlag;
        project.getRenderer();
        Element root = new Element(rootElementName);
        root.setAttribute(blankAttrName, emptyString);
        ViewletInfo viewletDescriptor = project.getRenderContext();

        // With no render context, the index attribute gets the fixed names[10] value. Otherwise it
        // gets the viewlet id as a decimal string.
        if (viewletDescriptor == null) {
            root.setAttribute(indexAttrName, names[10]);
            if(flag) {
                root.setAttribute(indexAttrName, Integer.toString(viewletDescriptor.getViewletId()));
            }
        } else {
            root.setAttribute(indexAttrName, Integer.toString(viewletDescriptor.getViewletId()));
        }

        // Locale.toString gives forms such as "en_US", so the attribute follows the resolved
        // locale rather than the project.
        root.setAttribute(resourceAttrName, LocaleManager.getInstance().getResolvedLocale().toString());
        root.setAttribute(names[9], project.getAuthor2());
        root.setAttribute(names[11], project.getTitle());
        root.setAttribute(names[5], project.getAuthor2());
        root.setAttribute(names[3], project.getDescription());
        root.setAttribute(appNameAttrName, Application.getInstance().getAppName());
        root.setAttribute(appVersionAttrName, Application.getInstance().getSuffix());
        // The width and height of the Dimension are written as two separate decimal attributes.
        Dimension pixelSize = project.getSize();
        root.setAttribute(names[7], Integer.toString(pixelSize.width));
        root.setAttribute(names[6], Integer.toString(pixelSize.height));
        // Counts every child of the item group, disabled pages included. The loop below writes
        // only enabled pages that hold a Window2, so this count can be larger than the number of
        // page elements.
        root.setAttribute(trackCountAttrName, Integer.toString(project.getItems3().getChildCount()));
        // Each numeric property is converted with Integer.toString, so a negative value is written
        // with a leading minus sign.
        root.setAttribute(sizeAttrName, Integer.toString(project.getBounds().getFrameRate()));
        root.setAttribute(xAttrName, Integer.toString(project.getStyle().getOpacity()));
        root.setAttribute(positionAttrName, Integer.toString(project.getStyle().getRotation()));
        root.setAttribute(outputNameAttrName, project.getMediaFile().getName());
        root.setAttribute(extraAttrName, project.getDataFileName());

        // Added before the page elements, so when present it is always the root's first child.
        if (extraContent != null) {
            root.addContent(extraContent);
        }

        ItemGroup groupContainer = project.getItems3();
        // Pages are visited in child order, and the page elements keep that order. A disabled
        // page, or an enabled page without a Window2, adds nothing.
        for (int i = 0; i < groupContainer.getChildCount(); i++) {
            Page page = groupContainer.childAt(i);

            if (page.isEnabled()) {
                // findChild is called with the class object, and its result is cast back to
                // Window2 before use.
                Window2 window = (Window2) page.findChild(Window2.class);

                if (window != null) {
                    Element clip = clipElement(window);
                    root.addContent(clip);
                }
            }

            // When the flag is set, only the first page is considered.
            if(flag){
                break;
            }
        }

        Document document = new Document(root);
        // Takes the raw format and adds the indent string and the encoding from names. The
        // encoding controls how the outputter turns characters into bytes on the stream.
        XMLOutputter xmlOutputter = new XMLOutputter(Format.getRawFormat().setIndent(names[8]).setEncoding(names[4]));
        // With the declaration left out, the output starts directly with the root element.
        xmlOutputter.setFormat(xmlOutputter.getFormat().setOmitDeclaration(true));
        xmlOutputter.output(document, out);

        if (Node.globalCounter != 0) {
            Setting.debugFlag = !flag;
        }
    }

    /**
     * Every window element gets the window's class name as its tag, plus its id, the page name, x,
     * y, width and locked state. Type-specific children follow. With the flag false, each branch
     * except ToolGroup returns at once, so the branch order decides which content a window
     * matching several types gets.
     */
    private Element clipElement(Window2 windowWindow2) {
        boolean flag = Setting.debugFlag;
        Element clip = new Element(windowWindow2.getClassName());
        clip.setAttribute(indexAttrName, Integer.toString(windowWindow2.getNodeId()));
        // The window's parent is cast to Page, so a window whose direct parent is not a Page fails
        // here with a ClassCastException.
        Page page = (Page) windowWindow2.getParent();
        clip.setAttribute(names[9], page.getDisplayName());
        clip.setAttribute(names[15], Integer.toString(windowWindow2.getPosX()));
        clip.setAttribute(positionAttrName, Integer.toString(windowWindow2.getPosY()));
        clip.setAttribute(names[16], Integer.toString(windowWindow2.getWidth()));
        clip.setAttribute(names[18], Boolean.toString(windowWindow2.isLocked()));

        // This branch has no return, so a ToolGroup that also matches a later type gets its name
        // attribute and that type's children.
        if (windowWindow2 instanceof ToolGroup) {
            ToolGroup toolGroup = (ToolGroup) windowWindow2;
            clip.setAttribute(names[13], toolGroup.getName());
        }

        if (windowWindow2 instanceof Section2) {
            Section2 section2 = (Section2) windowWindow2;
            // The single content item becomes one option element, built by the shared
            // optionElement rules.
            IconItemBase bookShortcutViewlet = section2.getContent();
            Element kstamp = optionElement(windowWindow2, bookShortcutViewlet);
            clip.addContent(kstamp);

            if(!flag){
                return clip;
            }
        }

        if (windowWindow2 instanceof ErrorDialogTask) {
            ErrorDialogTask section = (ErrorDialogTask) windowWindow2;
            // Each row gives one option element, in list order, built from the row's shape. Its
            // value is the label's plain text, or names[17] plus the 1-based row number when the
            // label is null. For example, an unlabeled third row gets the prefix followed by "3".
            LinkedList sectionRows = section.getRows3();
            int i = 0;

            while (i < sectionRows.size()) {
                SectionRow sectionRow = (SectionRow) sectionRows.get(i);
                IconItemBase sectionItem = sectionRow.getShape();
                Element optionIds = optionElement(windowWindow2, sectionItem);
                clip.addContent(optionIds);
                TextViewlet richTextBox = sectionRow.getLabel();

                if(flag){
                    return clip;
                }

                if (richTextBox == null) {
                    optionIds.setAttribute(valueAttrName, names[17] + (i + 1));

                    if (flag) {
                        optionIds.setAttribute(valueAttrName, richTextBox.getPlainText());
                    }
                } else {
                    optionIds.setAttribute(valueAttrName, richTextBox.getPlainText());
                }

                i++;

                if(flag){
                    break;
                }
            }

            if(!flag){
                return clip;
            }
        }

        if (windowWindow2 instanceof GridTable) {
            GridTable gridTable = (GridTable) windowWindow2;
            // Columns are written first, as subItem elements numbered from 1, so column 0 gets
            // index "1". A column with no content gets names[14] plus that number as its value.
            LinkedList topCellHolders = gridTable.getColumns2();
            int i = 0;

            while (i < topCellHolders.size()) {
                ContentHolder contentHolder = (ContentHolder) topCellHolders.get(i);
                Element tag = new Element(subItemElementName);
                clip.addContent(tag);
                tag.setAttribute(indexAttrName, Integer.toString(i + 1));
                TextViewlet richTextBox = contentHolder.getContent();

                if(flag){
                    return clip;
                }

                if (richTextBox == null) {
                    tag.setAttribute(valueAttrName, names[14] + (i + 1));

                    if (flag) {
                        tag.setAttribute(valueAttrName, richTextBox.getPlainText());
                    }
                } else {
                    tag.setAttribute(valueAttrName, richTextBox.getPlainText());
                }

                i++;

                if(flag){
                    break;
                }
            }

            // Each row then becomes a slice element, numbered from 1, with a value taken the same
            // way. The row's items are nested inside it as option elements.
            LinkedList gridRows = gridTable.getRows2();
            int i2 = 0;

            while (i2 < gridRows.size()) {
                GroupNode groupNode = (GroupNode) gridRows.get(i2);
                Element tag = new Element(sliceElementName);
                clip.addContent(tag);
                tag.setAttribute(indexAttrName, Integer.toString(i2 + 1));
                TextViewlet sliceRichTextBox = groupNode.getContent();

                if(flag){
                    return clip;
                }

                if (sliceRichTextBox == null) {
                    tag.setAttribute(valueAttrName, names[12] + (i2 + 1));

                    if (flag) {
                        tag.setAttribute(valueAttrName, sliceRichTextBox.getPlainText());
                    }
                } else {
                    tag.setAttribute(valueAttrName, sliceRichTextBox.getPlainText());
                }

                LinkedList groupChildren = groupNode.getItems();
                int i3 = 0;

                while (i3 < groupChildren.size()) {
                    IconItemBase iconItemBase = (IconItemBase) groupChildren.get(i3);
                    Element optionIds = optionElement(windowWindow2, iconItemBase);
                    // Concatenating with the empty string turns the 1-based item position into
                    // text, so the first item gets "1". Numbering restarts in each row.
                    optionIds.setAttribute(subItemElementName, emptyString + (i3 + 1));
                    tag.addContent(optionIds);
                    i3++;

                    if(flag){
                        break;
                    }
                }

                i2++;
                if(flag){
                    break;
                }
            }

            if(!flag){
                return clip;
            }
        }

        // A TextNode gives one child for its marker, carrying only the marker's class name and id.
        if (windowWindow2 instanceof TextNode) {
            TextNode textNode = (TextNode) windowWindow2;
            Marker marker = textNode.getContent();
            Element mtag = markerElement(windowWindow2, marker);
            clip.addContent(mtag);

            if(!flag){
                return clip;
            }
        }

        // A ShortcutWindow gives one child for its key-combo viewlet.
        if (windowWindow2 instanceof ShortcutWindow) {
            ShortcutWindow shapeNode = (ShortcutWindow) windowWindow2;
            KeyComboViewlet bookShortcutViewlet = shapeNode.getContent();
            Element kstamp = stampElement(windowWindow2, bookShortcutViewlet);
            clip.addContent(kstamp);

            if(!flag){
                return clip;
            }
        }

        // As the last check, this branch needs no early return and falls through to the shared
        // return.
        if (windowWindow2 instanceof SubmitControl) {
            SubmitControl submitControl = (SubmitControl) windowWindow2;
            IconItemBase iconItemBase = submitControl.getContent();
            Element optionIds = optionElement(windowWindow2, iconItemBase);
            clip.addContent(optionIds);
        }

        return clip;
    }

    /**
     * Each item element is named after the item's class and carries its node id. Attributes that
     * hold user state are added only when the owning window is not locked, so a locked window
     * exports its structure without those choices. With the flag false, each type branch returns
     * as soon as it is done.
     */
    private Element optionElement(Window2 windowWindow2, IconItemBase iconItemBase) {
        boolean flag = Setting.debugFlag;
        Element option = new Element(iconItemBase.getClassName());
        option.setAttribute(indexAttrName, Integer.toString(iconItemBase.getNodeId()));

        if (iconItemBase instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) iconItemBase;

            if (!windowWindow2.isLocked()) {
                option.setAttribute(names[1], Boolean.toString(imageItem.isFlagged()));
            }

            if(!flag){
                return option;
            }
        }

        if (iconItemBase instanceof IconNode) {
            IconNode iconNode = (IconNode) iconItemBase;

            if (!windowWindow2.isLocked()) {
                option.setAttribute(names[1], Boolean.toString(iconNode.isSelected()));
            }

            if(!flag){
                return option;
            }
        }

        if (iconItemBase instanceof TextListWidget) {
            TextListWidget textListWidget = (TextListWidget) iconItemBase;

            if (!windowWindow2.isLocked()) {
                // Writes the multi-line setting, then one item element per string in the list,
                // each with the string as its value.
                option.setAttribute(names[2], Boolean.toString(textListWidget.isMultiLine()));
                LinkedList list = textListWidget.getItems();
                int i = 0;

                // While the flag is false, the loop condition stays true, so the loop ends only
                // through the size check. An empty list adds no item elements.
                do {
                    if (i >= list.size()) {
                        break;
                    }

                    String str = (String) list.get(i);
                    Element eitem = new Element(itemElementName);
                    option.addContent(eitem);
                    eitem.setAttribute(valueAttrName, str);
                    i++;

                    if(flag){
                        return option;
                    }
                } while(!flag);
            }

            if(!flag){
                return option;
            }
        }

        if (iconItemBase instanceof IconTextCell) {
            IconTextCell iconTextCell = (IconTextCell) iconItemBase;
            LinkedList list = iconTextCell.getItems();
            int i2 = 0;

            // The index, starting at 1, and the text are written for every toggle whatever the
            // lock state. Only the toggle's flag depends on the window being unlocked.
            while (i2 < list.size()) {
                NamedToggle namedToggle = (NamedToggle) list.get(i2);
                Element eitem2 = new Element(itemElementName);
                option.addContent(eitem2);
                eitem2.setAttribute(indexAttrName, Integer.toString(i2 + 1));
                eitem2.setAttribute(valueAttrName, namedToggle.getText());

                if (flag) {
                    return option;
                }

                if (!windowWindow2.isLocked()) {
                    eitem2.setAttribute(names[1], Boolean.toString(namedToggle.isFlag()));
                }

                i2++;
                if(flag){
                    break;
                }
            }

            if(!flag){
                return option;
            }
        }

        if (iconItemBase instanceof IconRow) {
            IconRow iconRow = (IconRow) iconItemBase;
            // The count is written even for locked windows, but the selected count is written only
            // when the window is unlocked.
            option.setAttribute(names[0], Integer.toString(iconRow.getCount()));

            if (!windowWindow2.isLocked()) {
                option.setAttribute(names[1], Integer.toString(iconRow.getSelectedCount()));
            }
        }

        return option;
    }

    /**
     * Writes only the marker's class name and id, with no nested content.
     */
    private Element markerElement(Window2 windowWindow2, Marker marker) {
        Element mnode = new Element(marker.getClassName());
        mnode.setAttribute(indexAttrName, Integer.toString(marker.getNodeId()));
        return mnode;
    }

    /**
     * Like markerElement, this records only the viewlet's class name and node id.
     */
    private Element stampElement(Window2 windowWindow2, KeyComboViewlet bookShortcutViewlet) {
        Element kstamp = new Element(bookShortcutViewlet.getClassName());
        kstamp.setAttribute(indexAttrName, Integer.toString(bookShortcutViewlet.getNodeId()));
        return kstamp;
    }

    /**
     * Reverses the XOR scrambling applied to the string constants of this class.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by index % 5, so the key cycles every five
        // characters. Applying the method twice gives back the input. An empty input gives an
        // empty result.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 44; break;
                case 1: key = 70; break;
                case 2: key = 59; break;
                case 3: key = 64; break;
                default: key = 69;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }

    /**
     * The methods above read this array by fixed index, 0 to 18, so the order of its entries must
     * not change.
     */
    private static final String[] names = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };

}
