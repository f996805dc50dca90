package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import org.jdom.Element;

/**
 * Configuration entry edited through a BaseLoginDialog.
 */
public class OptionsDialogAction extends AbstractConfigEntry {
	/**
	 * The attribute name.
	 */
	public final static String attributeName = decode(toChars(""));
	/**
	 * The default value.
	 */
	private final static String defaultValue = QResourceManager.getInstance()
			.getString(decode(toChars("")));
	/**
	 * The display name.
	 */
	private final static String displayName = QResourceManager.getInstance()
			.getString(decode(toChars("")));
	/**
	 * The category.
	 */
	public final static String category = decode(toChars(""));

	/**
	 * Attribute names removed on save.
	 */
	private static final String[] attributeNames = {
			decode(toChars("")),
			decode(toChars("")) };

	/**
	 * Creates a new instance.
	 */
	public OptionsDialogAction() {
		// Set the fixed names.
		setName(defaultValue);
		setName(attributeName);
	}

	/**
	 * Returns the UI display text.
	 * 
	 * @return the display text.
	 */
	@Override
	public String getDisplayText() {
		return displayName;
	}

	/**
	 * Returns the entry kind.
	 * 
	 * @return the kind.
	 */
	@Override
	public int getKind() {
		return -1;
	}

	/**
	 * Loads the settings from XML and restores the fixed names.
	 * 
	 * @param element
	 *            the XML settings.
	 */
	@Override
	public void load(Element element) {
		super.load(element);

		// Repair invariants.
		setName(defaultValue);
		setName(attributeName);
	}

	/**
	 * Saves the settings to XML.
	 * 
	 * @param element
	 *            the XML settings.
	 */
	@Override
	public void save(Element element) {
		super.save(element);

		// Cleanup any residual attributes.
		element.removeAttribute(attributeNames[0]);
		element.removeAttribute(attributeNames[1]);
	}

	/**
	 * Shows the dialog to edit this entry.
	 * 
	 * @param owner
	 *            the owner window.
	 * @return true if the dialog is accepted, false otherwise.
	 */
	@Override
	public boolean edit(Window owner) {
		BaseLoginDialog dialog = null;

		// Instantiate the dialog.
		if (owner instanceof Dialog)
			dialog = new BaseLoginDialog((Dialog) owner, true);
		else if (owner instanceof Frame)
			dialog = new BaseLoginDialog((Frame) owner, true);

		// Post the dialog.
		if (dialog != null) {
			dialog.loadModel(this);
			if (dialog.showModal()) {
				dialog.saveModel(this);
				return true;
			}
		}

		// All finished.
		return false;
	}

	/**
	 * Prepares a masked string constant for decoding.
	 * 
	 * @param text
	 *            the masked text.
	 * @return the characters.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3e;
		}
		return chars;
	}

	/**
	 * Reverses the XOR masking of a string constant.
	 * 
	 * @param chars
	 *            the masked characters.
	 * @return the interned string.
	 */
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 83;
				break;
			case 2:
				key = 42;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 62;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
