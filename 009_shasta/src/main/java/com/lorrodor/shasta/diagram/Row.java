package com.lorrodor.shasta.diagram;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlUtils;

/**
 * The <code>Row</code> class is one row of a <code>ShapeTable</code>:
 * a header <code>RichTextElement</code>, identified by a key, and the
 * cells of the row, one for each column (a cell may be empty).
 */
public class Row
        implements
        XmlSerializer {


    // The table owning this row
    private ShapeTable parent;


    // The key of this row
    private String key;


    // The header of the row
    private RichTextElement header;


    // The cells of the row, one for each column; null where a cell is empty
    private LinkedList cells;


    private static final String HEADER_TAG = "header";
    private static final String CELLS_TAG = "cells";
    private static final String EMPTY_TAG = "empty";


    ///////////////////////////////////////////////////////////

    public Row(ShapeTable parent) {

        this(parent, "", null);
    }


    public Row(ShapeTable parent,
               String key,
               RichTextElement header) {

        this.parent = parent;
        this.key = key;
        this.header = header;
        this.cells = new LinkedList();
    }


    public ShapeTable getParent() {
        return parent;
    }


    public RichTextElement getHeader() {
        return header;
    }


    public void setHeader(RichTextElement header) {
        this.header = header;
    }


    public String getKey() {
        return key;
    }


    public void setKey(String key) {
        this.key = key;
    }


    public LinkedList getCells() {
        return cells;
    }


    public void addCell(Node cell) {
        cells.add(cell);
    }


    // The union of the bounds of the header and the cells
    public Rectangle getBounds() {
        Rectangle bounds = null;
        if (header != null) {
            bounds = header.getBounds();
        }
        for (Iterator it = cells.iterator(); it.hasNext();) {
            Node cell = (Node) it.next();
            if (cell != null) {
                bounds = (bounds == null) ? cell.getBounds() : bounds.union(cell.getBounds());
            }
        }
        return bounds;
    }


    // The top of the row
    public int getTop() {
        Rectangle bounds = getBounds();
        return (bounds == null) ? 0 : bounds.y;
    }

    //////////////////////////////////////////////////////////////////

    public void writeItem(DocumentItem node,
                          Element parent) {

        // The header is written inside a wrapper element, in an element
        // named after its type; the cells likewise, an empty cell as an
        // empty element.

        if (header != null) {
            Element wrap = new Element(HEADER_TAG);
            parent.addContent(wrap);

            Element elem = new Element(header.getTypeName());
            wrap.addContent(elem);
            header.writeItem(node, elem);
        }

        Element group = new Element(CELLS_TAG);
        parent.addContent(group);
        for (Iterator it = cells.iterator(); it.hasNext();) {
            Node cell = (Node) it.next();
            Element elem;
            if (cell == null) {
                elem = new Element(EMPTY_TAG);
            } else {
                elem = new Element(cell.getTypeName());
                cell.writeItem(node, elem);
            }
            group.addContent(elem);
        }
    }


    public void readItem(DocumentItem node,
                         Element parent)
            throws Exception {

        Element wrap = parent.getChild(HEADER_TAG);
        if (wrap != null) {
            Element elem = XmlUtils.getFirstChild(wrap);
            if (elem != null) {
                header = (RichTextElement)
                        DocumentManager.getInstance().
                                getClassByName(elem.getName()).newInstance();
                header.readItem(node, elem);
            }
        }

        cells = new LinkedList();
        Element group = parent.getChild(CELLS_TAG);
        if (group != null) {
            List list = group.getChildren();
            for (Iterator it = list.iterator(); it.hasNext();) {
                Element elem = (Element) it.next();
                String typeName = elem.getName();
                if (typeName.equals(EMPTY_TAG)) {
                    cells.add(null);
                    continue;
                }
                Node cell = (Node)
                        DocumentManager.getInstance().
                                getClassByName(typeName).newInstance();
                cell.readItem(node, elem);
                cells.add(cell);
            }
        }
    }

}
