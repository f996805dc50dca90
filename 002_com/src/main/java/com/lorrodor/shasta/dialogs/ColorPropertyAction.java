/*
 * Lets a user edit the color held by a ColorStyle through the icon-panel action machinery.
 * getColor and setColor read and write the owner's color through ColorStyle's static helpers, and
 * setColor also marks the owner's parent's parent as loaded. When the first named property
 * changes, firePropertyChange sends a second event that carries the current color as an uppercase
 * string, which keeps a displayed label in step with the color.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.action8.IconPanelAction;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Color;
import java.awt.event.ActionEvent;

/**
 * <code>ColorPropertyAction</code> edits the color of a {@link ColorStyle}.
 */
class ColorPropertyAction extends IconPanelAction {

	final ColorStyle owner;
	/**
	 * A change to the first name triggers a follow-up event under the second name. The two names
	 * must differ, or the follow-up would match the first name again and recurse without end.
	 */
	private static final String[] PROPERTY_NAMES = { decode(""), decode("") };

	ColorPropertyAction(ColorStyle owner) {
		super();
		this.owner = owner;
	}

    protected void beginEdit() {
    }

    protected void endEdit() {
    }

    public void actionPerformed(ActionEvent e) {
        // The inherited action runs only when promptSave returns true; otherwise the click does
        // nothing.
        if (ProjectManager.getInstance().promptSave()) {
            super.actionPerformed(e);
        }
    }
    /**
     * Returns model color.
     * @return the color
     */
    public Color getColor() {
        return ColorStyle.colorOf(owner);
    }

    /**
     * Assigns model color.
     * @param c the color
     */
    public void setColor(Color c) {
        ColorStyle.assignColor(owner, c);
        owner.getParent().getParent().setLoaded(true);
    }

    public boolean isApplicable() {
        return true;
    }

    protected void firePropertyChange(String propertyName, Object oldValue,
                                      Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
        if (propertyName.equals(PROPERTY_NAMES[0])) {
            // The label comes from the owner's stored color, not from newValue, so it shows
            // whatever setColor last wrote.
            String label = XmlValueConverter.colorToString(
                    ColorStyle.colorOf(owner)).toUpperCase();
            firePropertyChange(PROPERTY_NAMES[1], null, label);
        }
    }

    /** Decodes a string constant with a five-character XOR key. */
    private static String decode(String s) {
        // Each character is XORed with a key chosen by its index modulo 5 (46, 122, 70, 57, 58 in
        // turn, then repeating), and the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
