/*
 * Pairs one TextViewlet label with one IconItemBase shape for an owning ErrorDialogTask, and saves
 * or restores that pair as XML. The constructor setters and readItem all set z-order 400 on each
 * part they store. getBounds merges whichever parts exist into one rectangle. On write, each part
 * goes into a tag element whose single child is named after the part's class name. On read, that
 * child name is looked up in ViewletRegistry to create the part again.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Rectangle;

import org.jdom.Element;

/**
 * A row of shapes in a Section.
 */
public class SectionRow implements XmlSerializer {

    private ErrorDialogTask section;
    private TextViewlet label;
    private IconItemBase shape;

    private static final String LABEL_TAG;
    private static final String SHAPE_TAG;

    /**
     * Both parts start null until they are set or read from XML.
     */
    public SectionRow( ErrorDialogTask section ) {
        this( section, null, null );
    }

    public SectionRow(
    	ErrorDialogTask section, TextViewlet label, IconItemBase shape ) {
        // The fields are filled through the setters so that any non-null part also gets its
        // z-order.
        this.section = section;
        setLabel( label );
        setShape( shape );
    }

    /** Accessor for Section */
    public ErrorDialogTask getSection() {
        return section;
    }

    /**
     * Accessor for Label
     */
    public TextViewlet getLabel() {
        return label;
    }
    
    public void setLabel( TextViewlet label ) {
        this.label = label;
        // A null label clears the part and skips the z-order call.
        if (this.label != null) this.label.setZOrder( 400 );
    }

    /**
     * Accessor for shape
     */
    public IconItemBase getShape() {
        return shape;
    }

    public void setShape( IconItemBase shape ) {
        this.shape = shape;
        if (this.shape != null) this.shape.setZOrder( 400 );
    }

    /**
     * Union of bounds of label and shape.
     */
    public Rectangle getBounds() {
        // Returns null when neither part is set, and returns one part's own bounds when only that
        // part exists. For example, label (0,0,40,10) and shape (50,0,20,20) union to (0,0,70,20).
        Rectangle bds = null;
        if (label != null) bds = label.getBounds();
        if (shape != null) {
            if (bds == null) bds = shape.getBounds();
            else bds = bds.union( shape.getBounds() );
        }
        return bds;
    }

    /**
     * Write the label and shape to the node
     */
    @Override
    public void writeItem( DocumentItem operation, Element node ) {
        // A null part writes nothing, so readItem must accept a missing label or shape tag.
        if (label != null) {
            Element labelNode = new Element( LABEL_TAG );
            node.addContent( labelNode );
            Element labelType = new Element( label.getClassName() );
            labelNode.addContent( labelType );
            label.writeItem( operation, labelType );
        }
        if (shape != null) {
            Element shapeNode = new Element( SHAPE_TAG );
            node.addContent( shapeNode );
            Element shapeType = new Element( shape.getClassName() );
            shapeNode.addContent( shapeType );
            shape.writeItem( operation, shapeType );
        }
    }

    /**
     * Read the label and shape from the node.
     */
    @Override
    public void readItem( DocumentItem operation, Element node )
            throws Exception {
        Element labelNode = node.getChild( LABEL_TAG );
        if (labelNode != null) {
            // Only the wrapper's first child is read; if the wrapper has no children, the label
            // field is left unchanged.
            labelNode = XmlValueConverter.getFirstChild( labelNode );
            if (labelNode != null) {
                String className = labelNode.getName();
                // The element name selects the class, and Class.newInstance needs a no-argument
                // constructor.
                label = (TextViewlet) ViewletRegistry.getInstance()
                        .getClassByName( className ).newInstance();
                label.readItem( operation, labelNode );
                // The field is assigned directly rather than through setLabel, so the z-order is
                // applied here.
                label.setZOrder( 400 );
            }
        }
        Element shapeNode = node.getChild( SHAPE_TAG );
        // Returning here skips only the shape, and a label read above is kept.
        if (shapeNode == null) return;
        shapeNode = XmlValueConverter.getFirstChild( shapeNode );
        if (shapeNode != null) {
            String className = shapeNode.getName();
            shape = (IconItemBase) ViewletRegistry.getInstance()
                    .getClassByName( className ).newInstance();
            shape.readItem( operation, shapeNode );
            shape.setZOrder( 400 );
        }
    }

    /*--------------------------------------------------
    | CONSTANTS
    --------------------------------------------------*/
    /**
     * Decodes the tag names.
     */
    static {
        String[] strings = new String[] {
                "",
                "" };
        // Each char is XORed with a mask chosen by its index mod 5, and the result is interned.
        // For example, index 7 uses the index-2 mask of 27.
        for (int jj = 0; jj < strings.length; jj++) {
            char[] chars = strings[ jj ].toCharArray();
            for (int ii = 0, nn = chars.length; ii < nn; ii++) {
                int mask;
                switch (ii % 5) {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 102;
                    break;
                default:
                    mask = 113;
                    break;
                }
                chars[ ii ] = (char) (chars[ ii ] ^ mask);
            }
            strings[ jj ] = new String( chars ).intern();
        }
        // The array order fixes which decoded tag names the label and which names the shape.
        LABEL_TAG = strings[ 0 ];
        SHAPE_TAG = strings[ 1 ];
    }
}
