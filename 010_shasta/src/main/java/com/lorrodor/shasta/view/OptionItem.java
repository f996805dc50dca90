/*
 * Holds one option entry (display name, description, tooltip, command, size and enabled flag) on
 * top of a named item, and moves those values to and from attributes of an XML element. readXml
 * and writeXml pair up through the shared resourceKeys table, so each index must name the same
 * attribute in both directions. The tooltip alone passes through StringCipher on the way in and
 * out. The static icons and attribute names are built when the class loads, by passing text
 * through toChars and then decode. edit hands the item to a modal OptionDialog and copies the
 * edited values back only when the dialog is confirmed.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringCipher;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * Named item with texts, a size and an enabled flag, stored as XML attributes.
 */
public class OptionItem extends NamedItem {
	
	/**
	 * Each static resource name goes through toChars and then decode during class initialization,
	 * and the resulting text is used as a key for QResourceManager.
	 */
	public static final Icon icon = QResourceManager.getInstance().getImage(decode(toChars("")));
	
	public static final Icon hoverIcon = QResourceManager.getInstance().getImage(decode(toChars("")));
	
	public static final Icon disabledIcon = QResourceManager.getInstance().getImage(decode(toChars("")));

	public static final String category = decode(toChars(""));
	
	/**
	 * Default for size, used by the no-argument constructor and by readXml when the element has no
	 * size attribute.
	 */
	public static final int defaultSize = 21;

	public static final String blankText = "";
	
	private String displayName;
	private String description;
	private String tooltip;
	private String command;
	private int size;
	private boolean enabled;
	
    /**
     * Attribute names shared by readXml and writeXml: index 0 is enabled, 1 command, 2 size, 3
     * display name, 4 tooltip and 5 description. Reordering this array changes which attribute
     * each field maps to, for both reading and writing.
     */
    private static final String[] resourceKeys = {
    	decode(toChars("")),
    	decode(toChars("")),
    	decode(toChars("")),
    	decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
		};

	/**
	 * Constructor
	 */
	public OptionItem() {
		super();
		displayName = blankText;
		description = blankText;
		tooltip = blankText;
		command = blankText;
		size = defaultSize;
		// A new item starts disabled, with blank texts and the default size, which are the same
		// values readXml falls back to when attributes are absent.
		enabled = false;
	}

	/**
	 * Constructor
	 */
	public OptionItem(String label, String displayName, 
        String description, String tooltip, String command, int size, boolean enabled) {
		// Values are stored as given, and null texts are kept; writeXml later skips any text field
		// that is null.
		super(label);
		this.displayName = displayName;
		this.description = description;
		this.tooltip = tooltip;
		this.command = command;
		this.size = size;
		this.enabled = enabled;
	}

	/* Accessors */

	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public String getTooltip() {
		return tooltip;
	}
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * Read properties for this naming item.
	 */
	@Override
    public void readXml(Element node) {
		super.readXml(node);
		// Each missing attribute falls back to blankText, to defaultSize for size and to false for
		// enabled, so a bare element yields the same state as the no-argument constructor.
		displayName = XmlUtils.getAttributeString(node, resourceKeys[3], blankText);
		description = XmlUtils.getAttributeString(node, resourceKeys[5], blankText);
		// the tooltip attribute is stored encoded
		tooltip = StringCipher.decrypt(XmlUtils.getAttributeString(node, resourceKeys[4], blankText));
		command = XmlUtils.getAttributeString(node, resourceKeys[1], blankText);
		size = XmlUtils.getAttributeInt(node, resourceKeys[2], defaultSize);
		enabled = XmlUtils.getAttributeBoolean(node, resourceKeys[0], false);
	}

	/**
	 * Write properties for this naming item.
	 */
	@Override
    public void writeXml(Element node) {
		super.writeXml(node);
		// Null text fields are left out of the element, so readXml reads them back as blankText
		// rather than null.
		if (displayName != null) {
        	node.setAttribute(resourceKeys[3], displayName);
		}
		if (description != null) {
        	node.setAttribute(resourceKeys[5], description);
		}
		if (tooltip != null) {
			// the tooltip attribute is stored encoded
			String enc = StringCipher.encrypt(tooltip);
       		node.setAttribute(resourceKeys[4], enc);
		}
		if (command != null) {
        	node.setAttribute(resourceKeys[1], command);
		}
        // Size and enabled are primitives and are always written: for example, size 21 becomes the
        // attribute text "21" and enabled false becomes "false".
        node.setAttribute(resourceKeys[2], Integer.toString(size));
       	node.setAttribute(resourceKeys[0], Boolean.toString(enabled));
	}

	/* Overrides */

	/**
	 * Returns the display name.
	 */
	@Override
    public String getLabel() {
		// The label shown for this item is the display name, not the label passed to the
		// superclass constructor.
		return getDisplayName();
	}
	
	@Override
    public Icon getIcon() {
		return icon;
	}

	@Override
    public Icon getSelectedIcon() {
		return disabledIcon;
	}

	/**
	 * Opens a modal editing dialog for this item; returns true when it was confirmed.
	 */
	@Override
    public boolean edit(Window parent) {
		boolean ok = false;
		OptionDialog dialog = null;
		// Only Dialog and Frame parents get a dialog, because OptionDialog is built with one of
		// those as its owner. Any other Window, or null, leaves dialog null, and edit then returns
		// false without showing anything.
		if (parent instanceof Dialog) {
			dialog = new OptionDialog((Dialog)parent, true);
		} else if (parent instanceof Frame) {
			dialog = new OptionDialog((Frame)parent, true);
		}
		if (dialog != null) {
			dialog.loadItem(this);
			// Fields are copied back into this item only when the modal dialog reports
			// confirmation, so a cancelled edit leaves the item unchanged.
			boolean result = dialog.showModal();
			if (result) {
				dialog.saveItem(this);
				ok = true;
			}
	    }
		return ok;
	}

	@Override
    public int getType() {
		return 2;
	}

	// first step of unscrambling a stored string
	private static char[] toChars(String text) {
		// A single-character input gets an extra xor with 0x25 before decode runs; longer or empty
		// inputs pass through unchanged.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x25;
		}
		return chars;
	}

	// second step: xor with a repeating five-value key
	private static String decode(char[] chars) {
		// Each char is xored with a key picked by its position modulo 5, so position 7 falls into
		// case 2 and uses key 14. The array is changed in place and the result is interned, so
		// equal decoded strings share one instance.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 37;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
