package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.document2.PageDocument;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The XML description of a page document that the XML publishing formats write
 * (XmlExporter, XmlSettingNode): a root element with the document's language,
 * title, description, application, stage size and page count, the elements the
 * format adds, and one element per enabled page with its name and time. The 011
 * counterpart of 002 export.ProjectXmlWriter (which is typed on 002's document).
 */
public class XmlDocument {
    private static final String rootElementName = "".intern();
    private static final String pageElementName = "".intern();
    private static final String localeAttrName = "".intern();
    private static final String titleAttrName = "".intern();
    private static final String descriptionAttrName = "".intern();
    private static final String appNameAttrName = "".intern();
    private static final String appVersionAttrName = "".intern();
    private static final String widthAttrName = "".intern();
    private static final String heightAttrName = "".intern();
    private static final String countAttrName = "".intern();
    private static final String nameAttrName = "".intern();
    private static final String startAttrName = "".intern();
    private static final String durationAttrName = "".intern();

    private final PageDocument document;
    private final List extraContent = new ArrayList();

    public XmlDocument(PageDocument document) {
        this.document = document;
    }

    /** Adds an element of the format after the document's attributes. */
    public void addElement(Element element) {
        extraContent.add(element);
    }

    /** Same as {@link #addElement(Element)}. */
    public void writeXml(Element element) {
        addElement(element);
    }

    public void write(OutputStream out) throws IOException {
        Element root = new Element(rootElementName);
        root.setAttribute(localeAttrName, document.getMargins().getLocale().toString());
        root.setAttribute(titleAttrName, document.getTitle());
        root.setAttribute(descriptionAttrName, document.getDescription());
        root.setAttribute(appNameAttrName, Application.getInstance().getAppName());
        root.setAttribute(appVersionAttrName, Application.getInstance().getSuffix());
        Dimension size = document.getPreferredSize();
        root.setAttribute(widthAttrName, Integer.toString(size.width));
        root.setAttribute(heightAttrName, Integer.toString(size.height));
        PageContainer pages = document.getPages();
        root.setAttribute(countAttrName, Integer.toString(pages.getChildCount()));

        for (Iterator it = extraContent.iterator(); it.hasNext();) {
            root.addContent((Element) it.next());
        }

        for (int i = 0; i < pages.getChildCount(); i++) {
            Element2 child = pages.getChild(i);
            if (child instanceof Page && ((Page) child).isEnabled()) {
                Element pageElement = new Element(pageElementName);
                pageElement.setAttribute(nameAttrName, child.getName());
                pageElement.setAttribute(startAttrName, Integer.toString(child.getStartTime()));
                pageElement.setAttribute(durationAttrName, Integer.toString(child.getDuration()));
                root.addContent(pageElement);
            }
        }

        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat());
        outputter.setFormat(outputter.getFormat().setOmitDeclaration(true));
        outputter.output(new Document(root), out);
    }

    /** Same as {@link #write(OutputStream)}. */
    public void writeTo(OutputStream out) throws IOException {
        write(out);
    }
}
