package com.lorrodor.shasta.view;

import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.util.UuidPrinter;
import com.lorrodor.shasta.util.XmlValueConverter;

/**
 * A persistent list entry.
 */
public abstract class ProfileItem implements Cloneable, Comparable {

    // STATE

    /** Viewable name */
    private String name;
    /** Unique identifier */
    private String id;

    public static boolean enabled = false;

    // XML TAGS

    private static final String[] strings;
    static {
        String[] array = new String[4];
        int index = 0;

        outer: while (true) {
            String s = ""; //$NON-NLS-1$
            int i = -1;

            while (true) {
                String s2 = s.intern();

                switch (i) {
                case 0:
                    array[index] = s2;
                    index = 2;
                    s = ""; //$NON-NLS-1$
                    i = 1;

                    continue;

                case 1:
                    array[index] = s2;
                    index = 3;
                    s = ""; //$NON-NLS-1$
                    i = 2;

                    continue;

                case 2:
                    array[index] = s2;

                    break outer;

                default:
                    array[index] = s2;
                    index = 1;
                    s = ""; //$NON-NLS-1$
                    i = 0;

                    continue;
                }
            }
        }

        strings = array;
    }

    // SETUP

    /**
     * Construct a new blank item.
     */
    public ProfileItem() {
        this(""); //$NON-NLS-1$
    }

    /**
     * Construct a new item with the given name.
     * 
     * @param name the name to use
     */
    public ProfileItem(String name) {
        super();
        this.name = name;
        // Generate unique identifier to be able to distinguish items
        id = UuidPrinter.nextUuid();
    }

    /**
     * Get the viewable name.
     * 
     * @return the viewable name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the viewable name.
     * 
     * @param value the viewable name
     */
    public void setName(String value) {
        name = value;
    }

    /**
     * Get the unique identifier.
     * 
     * @return the unique identifier
     */
    public String getId() {
        return id;
    }

	/**
     * Returns a shallow copy of this object.
     * 
     * @return a shallow copy of this object.
     */
    public Object clone() {
        Object newObject = null;
        try {
            newObject = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return newObject;
    }

    // OPERATIONS

    /**
     * Indicate whether some other object is "equal to" this one.
     * 
     * @param o the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the obj argument; <code>false</code> otherwise.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!this.getClass().equals(o.getClass())) {
            return false;
        }
        // Delegate equality test to identifier comparison
        if (o instanceof ProfileItem) {
            return getId().equalsIgnoreCase(((ProfileItem) o).getId());
        }
        return false;
    }

    /**
     * Return sorting order relative to another object.
     * <p>
     * Items sort <em>first</em> by {@link #getKind() kind}
     * and <em>then</em> by {@link #getName() name}.
     * 
     * @param o an object to compare this list item to.
     * @return a negative integer, zero, or a positive integer as this object precedes, equals, or follows <code>o</code>, respectively.
     */
    public int compareTo(Object o) {
        if (o instanceof ProfileItem) {
            ProfileItem other = (ProfileItem) o;
            // Items first sort by type (kind)
            if (this.getKind() == other.getKind()) {
                return this.getName().compareToIgnoreCase(other.getName());
            }
            if (this.getKind() < other.getKind()) {
                return -1;
            } else if (this.getKind() > other.getKind()) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * Load the state of this item from an XML representation.
     * 
     * @param e the XML element holding my saved state
     */
    public void load(Element e) {
        name = XmlValueConverter.getAttributeString(e, strings[1], ""); //$NON-NLS-1$
        // Inherit identifier from stored value (if any)
        id = XmlValueConverter.getAttributeString(e, strings[0], ""); //$NON-NLS-1$
        if (id.equals("")) { //$NON-NLS-1$
            // Generate unique identifier to be able to distinguish items
            id = UuidPrinter.nextUuid();
        }
    }

    /**
     * Save the state of this item into an XML representation.
     * 
     * @param e the XML element to hold my saved state
     */
    public void save(Element e) {
        if (name != null) {
            e.setAttribute(strings[1], name);
        }
        e.setAttribute(strings[0], id);
    }

    /**
     * Display a modal configuration dialog that allows editing this item.
     * 
     * @param owner a window to be used as the owner for the dialog
     * @return <code>true</code> if the dialog was "OKed" and this item subsequently needs to be saved
     */
    public abstract boolean showEditor(Window owner);

    /**
     * Identify which kind of item this is.
     * 
     * @return the kind of item
     */
    public abstract int getKind();

    /**
     * Return the primary small icon for this item (if any).
     * 
     * @return the small icon (may be <code>null</code>)
     */
    public abstract Icon getIcon();

    /**
     * Return the alternate small icon for this item (if any).
     * 
     * @return the small icon (may be <code>null</code>)
     */
    public abstract Icon getAltIcon();

    /**
     * Get the item-specific path text.
     * 
     * @return the path text
     */
    public abstract String getPathText();

    /**
     * Return a string representation of this object.
     * 
     * @return a string representation of this object
     */
    public String toString() {
        return new StringBuffer().append(strings[3]).append(getName()).append(strings[2]).append(getId()).toString();
    }

}
