package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.Document2;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.menu.Renderer;
import com.lorrodor.shasta.menu.WindowMenu;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class Section extends ToolGroup {

    public static final String KIND;
    public static final String NAME;
    
    // Tags given to the row labels and the row shapes
    private static final String[] NAMES;

    public static final String PROPERTY_NAME;
    public static final String SECTION_TEXT;
    public static final String FIRST_LABEL_TEXT;
    public static final String SECOND_LABEL_TEXT;
    public static final Icon ICON;
    public static final String ITEM_TAG;
    public static final String PROPERTY_KEY;
    private static final String LABEL_PREFIX;

    private static final int GAP_SMALL = 7;
    private static final int GAP_LARGE = 10;

    // The style used to create each row
    private IconItemBase style = new ImageItem();
    // List of rows
    private LinkedList rows3 = new LinkedList();

    public Section() {
        
    }

    /**
     * Initializes the section with the style, creates three rows and
     * adds the items below the last row.
     */
    public void attach( Page host, String title, IconItemBase style,
            boolean newObject ) {
        super.initialize( host, title, newObject );
        applyStyle( style );
        this.style.resetDefaults();

        TextViewlet editor = getEditor();
        int y = editor.getY() + editor.getHeight4() + GAP_LARGE;
        // Start with three rows
        for (int ii = 0; ii < 3; ii++) {
            getLastRow();
        }
        SectionRow row = (SectionRow) rows3.getLast();
        if (row != null) {
            Rectangle bds = row.getBounds();
            y = bds.y + bds.height + GAP_LARGE;
        }

        // Add the new item below the rows
        addNewItem( host, 0, y );

        int maxH = 0;
        for (Iterator ii = getItems2().iterator(); ii.hasNext();) {
            ComponentNode node = (ComponentNode) ii.next();
            maxH = Math.max( node.getHeight4(), maxH );
        }
        addLastItem( host, 0, y + maxH + GAP_LARGE );
    }

    public void attachNext( Page host, String title, IconItemBase style,
            boolean newObject ) {
        super.initialize( host, title, newObject );
        applyStyle( style );
        this.style.resetDefaults();

        // Two rows with preset label texts
        TextViewlet editor = getEditor();
        int y = editor.getY() + editor.getHeight4() + GAP_LARGE;
        getLastRow().getLabel().setText( FIRST_LABEL_TEXT );
        SectionRow row = getLastRow();
        row.getLabel().setText( SECOND_LABEL_TEXT );
        Rectangle rRow = row.getBounds();
        y = rRow.y + rRow.height + GAP_LARGE;
        int x = 0;

        // Add the new item below the rows
        addNewItem( host, x, y );

        int maxH = 0;
        for (Iterator ii = getItems2().iterator(); ii.hasNext();) {
            ComponentNode node = (ComponentNode) ii.next();
            maxH = Math.max( node.getHeight4(), maxH );
        }
        addLastItem( host, x, y + maxH + GAP_LARGE );
    }

    /**
     * Special treatment for rows
     */
    @Override
    public Object clone() {
        Section section = (Section) super.clone();
        section.style = (IconItemBase) style.clone();
        section.rows3 = new LinkedList();
        for (Iterator ii = rows3.iterator(); ii.hasNext();) {
            SectionRow row = (SectionRow) ii.next();
            SectionRow clonalRow = new SectionRow( section );
            IconItemBase shape = row.getShape();
            IconItemBase clonalShape = (IconItemBase) section
                    .findById( shape.getId() );
            clonalRow.setShape( clonalShape );
            TextViewlet label = row.getLabel();
            if (label != null) {
                TextViewlet clonalLabel = (TextViewlet) section.findById( label
                        .getId() );
                clonalRow.setLabel( clonalLabel );
            }
            section.rows3.add( clonalRow );
        }
        return section;
    }

    /*--------------------------------------------------
    | ACCESSORS
    --------------------------------------------------*/
    @Override
    public String getClassName() {
        return KIND;
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    /** Accessor for the formatting style */
    public IconItemBase getStyle() {
        return style;
    }

    /**
     * Change the style of existing rows and new rows
     */
    public void applyStyle( IconItemBase style ) {
        // Replace all existing shapes
        style.setTag( NAMES[ 1 ] );
        for (Iterator ii = rows3.iterator(); ii.hasNext();) {
            SectionRow row = (SectionRow) ii.next();
            IconItemBase oldShape = row.getShape();
            IconItemBase newShape = (IconItemBase) style.clone();
            newShape.copyFrom( oldShape );
            newShape.setHost( getHost() );
            row.setShape( newShape );
            super.removeChild( oldShape );
            super.addChild( newShape );
        }
        // Save the style
        this.style = (IconItemBase) style.clone();
        reset();
    }

    /** 
     * Accessor for the list of rows
     */
    public LinkedList getRows3() {
        return rows3;
    }

    /*--------------------------------------------------
    | ROWS
    --------------------------------------------------*/
    /**
     * Add the row.
     */
    public void addRow( SectionRow riga ) {
        if (riga.getLabel() != null) addChild( riga.getLabel() );
        if (riga.getShape() != null) addChild( riga.getShape() );
        rows3.add( riga );
    }

    public void removeRow( SectionRow riga ) {
        if (riga.getLabel() != null) removeChild( riga.getLabel() );
        if (riga.getShape() != null) removeChild( riga.getShape() );
        rows3.remove( riga );
        if (rows3.size() == 0) {
            if (getParent() != null) getParent().removeChild( this );
        }
    }

    /**
     * Find the row containing the arg.
     */
    public SectionRow findRow( ComponentNode node ) {
        for (Iterator ii = rows3.iterator(); ii.hasNext();) {
            SectionRow row = (SectionRow) ii.next();
            if (row.getLabel() == node || row.getShape() == node) return row;
        }
        return null;
    }

    /**
     * Delete a nested member of a row. Delete row if it is empty. Delete
     * this if there are no rows.
     */
    @Override
    public void removeChild( ComponentNode node ) {
        for (Iterator ii = rows3.iterator(); ii.hasNext();) {
            SectionRow row = (SectionRow) ii.next();
            if (row.getLabel() == node) {
                // Delete the shape of the row as well
                super.removeChild( row.getShape() );
                row.setShape( null );
                row.setLabel( null );
            } else if (row.getShape() == node) {
                // Delete the label of the row as well
                super.removeChild( row.getLabel() );
                row.setShape( null );
                row.setLabel( null );
            }
            if (row.getShape() == null && row.getLabel() == null) {
                ii.remove();
            }
        }
        super.removeChild( node );
        if (rows3.size() == 0) {
            ComponentNode node2 = getParent();
            if (node2 != null) node2.removeChild( this );
        }
    }

    /*--------------------------------------------------
    | LAYOUT
    --------------------------------------------------*/
    /**
     * Positions all rows one below the other, starting at the top left
     * of the union of their bounds.
     */
    @Override
    public void reset() {
        // The left edge of the rectangle defines the left edge
        // of the rows.
        Rectangle bds = unionBounds();
        if (bds == null) return;
        int x = bds.x;
        int y = bds.y;

        // Image shapes.
        if (style instanceof ImageItem || style instanceof IconNode) {
            for (Iterator ii = rows3.iterator(); ii.hasNext();) {
                SectionRow row = (SectionRow) ii.next();

                // Shape at left
                IconItemBase shape = row.getShape();
                shape.setX( x );

                // Label to the right of the shape
                if (row.getLabel() != null) {
                    TextViewlet label = row.getLabel();
                    label.setX( x + shape.getWidth4() + GAP_SMALL );
                }
                positionRow( row, y, row.getBounds().height );
                y += row.getBounds().height + GAP_LARGE;
            }
            return;
        }

        // Standard row.
        int labelW = maxLabelWidth();
        for (Iterator ii = rows3.iterator(); ii.hasNext();) {
            SectionRow row = (SectionRow) ii.next();

            // Label at left
            TextViewlet label = row.getLabel();
            if (label != null) {
                label.setX( x );
                label.setY( y
                        + (row.getBounds().height - label.getHeight4())
                        / 2 );
            }

            // Shape to the right, centered vertically
            IconItemBase shape = row.getShape();
            shape.setX( x + labelW + GAP_SMALL );
            shape.setY( y
                    + (row.getBounds().height - shape.getHeight4())
                    / 2 );
            // y is at next row position.
            y += row.getBounds().height + GAP_LARGE;
        }
    }

    /*--------------------------------------------------
    | SECTION ROW UTILITIES
    --------------------------------------------------*/

    /** Creates a new row from the style and adds it. */
    public SectionRow getLastRow() {
        return createRow( false );
    }

    /**
     * Create a new row in the section. If reuse is true use the first
     * row, if any, as a template.
     */
    public SectionRow createRow( boolean reuse ) {
        Page host = (Page) findAncestorOfType( Page.class );
        if (host == null) return null;
        if (host.getParentDocument() == null) return null;
    
        // Position the shape relative to the Section's bounds.
        Rectangle bds = unionBounds();
        if (bds == null) {
            TextViewlet label = getEditor();
            if (label != null) bds = label.getRect();
        }
        if (bds == null) {
            bds = new Rectangle( host.getWidth4() / 2,
                    host.getHeight4() / 2, 0, 0 );
        }
        // Create the shape as a copy of the style.
        boolean clone = true;
        IconItemBase shape = firstShape();
        if (!reuse || shape == null) {
            clone = false;
            shape = (IconItemBase) style.clone();
        }
        shape.setDocument( (Document2) getDocument() );
        shape.setTag( NAMES[1] );
        if (!clone) shape.resetDefaults();

        // Create the label, numbered after the existing rows.
        clone = true;
        int rowNo = rows3.size() + 1;
        TextViewlet label = firstLabel();
        if (!reuse || label == null) {
            clone = false;
            label = new TextViewlet();
        }
        label.setDocument( (Document2) getDocument() );
        label.setText( LABEL_PREFIX + " " + rowNo );
        label.setTag( NAMES[0] );
        if (!clone) label.resetDefaults();
        label.setResizable( false );

        SectionRow row = new SectionRow( this, label, shape );

        // Set x's
        int labelW = 0;
        if (style instanceof ImageItem || style instanceof IconNode) {
            shape.setX( bds.x );
            label.setX( shape.getX() + shape.getWidth4() + GAP_SMALL );
        } else {
            // Make label starts the same
            labelW = Math.max( maxLabelWidth(), label.getWidth4() );
            label.setX( bds.x );
            shape.setX( label.getX() + labelW + GAP_SMALL );
        }

        // Center both in the taller one, below the existing rows
        int hMax = Math.max( shape.getHeight4(), label.getHeight4() );
        int y = bds.y + bds.height + GAP_LARGE;
        positionRow( row, y, hMax );

        addRow( row );

        return row;
    }

    /** Get a clone of the first shape in the rows. */
    private IconItemBase firstShape() {
        for (Iterator ii = rows3.iterator(); ii.hasNext();) {
            SectionRow row = (SectionRow) ii.next();
            if (row.getShape() != null) return (IconItemBase) row.getShape()
                    .clone();
        }
        return null;
    }

    /** Get a clone of the first label in the rows. */
    private TextViewlet firstLabel() {
        for (Iterator ii = rows3.iterator(); ii.hasNext();) {
            SectionRow row = (SectionRow) ii.next();
            if (row.getLabel() != null) return (TextViewlet) row.getLabel()
                    .clone();
        }
        return null;
    }

    /** Position a label and shape in a row. */
    private void positionRow( SectionRow row, int y, int hSmall ) {
        // Center vertically in the row
        IconItemBase shape = row.getShape();
        shape.setY( y + (hSmall - shape.getHeight4()) / 2 );
        TextViewlet label = row.getLabel();
        if (label != null) {
            label.setY( y + (hSmall - label.getHeight4()) / 2 );
        }
    }

    /*--------------------------------------------------
    | XML
    --------------------------------------------------*/
    /** 
     * Write the rows to XML.
     */
    @Override
    public void writeXml( Document2 host, Element node ) {
        super.writeXml( host, node );
        if (rows3 == null) return;
        for (Iterator ii = rows3.iterator(); ii.hasNext();) {
            SectionRow row = (SectionRow) ii.next();
            Element entry = new Element( ITEM_TAG );
            node.addContent( entry );
            row.writeXml( host, entry );
        }
    }

    /**
     * Recreate the rows and shapes from an XML representation. The style
     * is taken from the first shape read.
     */
    @Override
    public void readXml( Document2 host, Element node ) throws Exception {
        super.readXml( host, node );
        style = null;
        List entries = node.getChildren( ITEM_TAG );
        if (entries == null) return;
        for (Iterator ii = entries.iterator(); ii.hasNext();) {
            Element entry = (Element) ii.next();
            SectionRow row = new SectionRow( this );
            row.readXml( host, entry );
            // Take the style from the first shape.
            if (style == null) {
                if (row.getShape() != null) {
                    style = (IconItemBase) row.getShape().clone();
                }
            }
            addRow( row );
        }
    }

    /*--------------------------------------------------
    | VIEW
    --------------------------------------------------*/
    @Override
    public Icon getDisabledIcon() {
        return ICON;
    }

    /**
     * Returns the control associated with this view.
     */
    @Override
    public ToolBarPanel getActiveController() {
        return MainCardPanel.getInstance()
                .getHistoryPanel();
    }

    @Override
    public Renderer getExtraModel() {
        return WindowMenu.getInstance7();
    }

    /*--------------------------------------------------
    | HELPERS
    --------------------------------------------------*/
    /** Gets the maximum label width */
    private int maxLabelWidth() {
        int max = 0;
        for (Iterator ii = rows3.iterator(); ii.hasNext();) {
            SectionRow row =  (SectionRow) ii.next();
            TextViewlet label = row.getLabel();
            if (label != null) max = Math.max( label.getWidth4(), max );
        }
        return max;
    }

    /** Gets the union of the bounds of all rows. */
    private Rectangle unionBounds() {
        Rectangle bds = null;
        for (Iterator ii = rows3.iterator(); ii.hasNext();) {
            SectionRow row = (SectionRow) ii.next();
            if (bds == null) bds = row.getBounds();
            else bds = bds.union( row.getBounds() );
        }
        return bds;
    }

    /**
     * Converts the string to chars; a single char gets an extra mask.
     */
    private static char[] toXorChars( String name ) {
        char[] chars = name.toCharArray();
        if (chars.length == 1) chars[0] ^= 0x7d;
        return chars;
    }

    /** Masks the chars by their position and interns the result. */
    private static String xorCharsToString( char[] chars ) {
        for (int ii = 0, nn = chars.length; ii < nn; ii++) {
            int mask;
            switch (ii % 5) {
            case 0:
                mask = 43;
                break;
            case 1:
                mask = 39;
                break;
            case 2:
                mask = 47;
                break;
            case 3:
                mask = 26;
                break;
            default:
                mask = 125;
                break;
            }
            chars[ii] = (char) (chars[ii] ^ mask);
        }
        String classString = new String( chars ).intern();
        return classString;
    }

    /**
     * Decodes the constant strings.
     */
    static {
        PROPERTY_NAME = xorCharsToString( toXorChars( "" ) );
        KIND = xorCharsToString( toXorChars( "" ) );
        ITEM_TAG = xorCharsToString( toXorChars( "" ) );
        PROPERTY_KEY = xorCharsToString( toXorChars( "" ) );
        NAMES = new String[] {
                xorCharsToString( toXorChars( "" ) ),
                xorCharsToString( toXorChars( "" ) ) };
    }

    /**
     * Loads the resource strings and the icon.
     */
    static {
        NAME = QResourceManager.getInstance().getString(
                xorCharsToString( toXorChars( "" ) ) );
        SECTION_TEXT = QResourceManager.getInstance().getString(
                xorCharsToString( toXorChars( "" ) ) );
        FIRST_LABEL_TEXT = QResourceManager.getInstance().getString(
                xorCharsToString( toXorChars( "" ) ) );
        SECOND_LABEL_TEXT = QResourceManager.getInstance().getString(
                xorCharsToString( toXorChars( "" ) ) );
        ICON = QResourceManager.getInstance().getImage(
                xorCharsToString( toXorChars( "" ) ) );
        LABEL_PREFIX = QResourceManager.getInstance().getString(
                xorCharsToString( toXorChars( "" ) ) );
    }
}
