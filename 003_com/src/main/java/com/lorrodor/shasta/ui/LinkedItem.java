/*
 * A property holding a text argument, an optional link to a sound clip and an enabled flag. It
 * writes these as attributes, storing the clip by its file name, and readItem looks the clip up
 * again by that name in the parent document item. Its description appends the argument to a shared
 * title when the argument is not empty.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.audio.SoundClip;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlUtils;

import javax.swing.Icon;

import org.jdom.Element;

public class LinkedItem extends Property
{
	public static final String typeName = xorToString(toXorChars(""));
	public static final String argumentAttr = xorToString(toXorChars(""));
	public static final String referenceAttr = xorToString(toXorChars(""));
	public static final String enabledAttr = xorToString(toXorChars(""));

	private String argument;
	private SoundClip reference;
	/**
	 * New items start enabled, but readItem uses false when the attribute is missing.
	 */
	private boolean enabled;

	private static final String defaultTitle = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String separator = xorToString(toXorChars(""));

	public static final Icon icon = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
	
	public LinkedItem() {
		argument = "";
		reference = null;
		enabled = true;
	}
	
	@Override
	public Object clone() { return (LinkedItem) super.clone(); }
	@Override
	public Icon getIcon() { return icon; }
	@Override
	public String getXmlName() { return typeName; }
	@Override
	public String getTitle() { return defaultTitle; }
	@Override
	public String getDescription() {
		// When TextUtils reports the argument empty only the title is shown; otherwise the
		// separator and argument follow it.
		if(!TextUtils.isEmpty(argument))
			return defaultTitle + separator + argument;
		else
			return defaultTitle;
	}

	public String getArgument() { return argument; }
	public void setArgument(String argument) { this.argument = argument; }

	public SoundClip getReference() { return reference; }
	public void setReference(SoundClip clip) { reference = clip; }
	
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean value) { enabled = value; }

	@Override
	public void writeItem(DocumentItem parent, Element element)
	{
		element.setName(typeName);
		// readItem turns a missing argument into an empty string, so a null argument reads back as
		// empty.
		if(getArgument() != null) element.setAttribute(argumentAttr, getArgument());

		// store the clip as a reference by its file name
		if(reference != null) {
			// The parent's removeItem is called with the clip before only its file name is stored,
			// so the clip must be reachable under that name through parent.getItem when reading.
			parent.removeItem(reference);
			element.setAttribute(referenceAttr, reference.getFileName());
		}
		element.setAttribute(enabledAttr, Boolean.toString(enabled));
	}
	
	@Override
	public void readItem(DocumentItem parent, Element element) throws Exception
	{
		setArgument(element.getAttributeValue(argumentAttr, ""));

		// look the referenced clip up by its stored file name
		String filename = element.getAttributeValue(referenceAttr);
		// With no stored name the current reference is left unchanged; an item of another type
		// under that name makes the cast throw ClassCastException.
		if(filename != null)
			setReference((SoundClip)parent.getItem(filename));
		
		// Defaults to false when the attribute is missing.
		enabled = XmlUtils.getAttributeBoolean(element, enabledAttr, false);
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) chars[0] ^= 9;
		return chars;
	}
	/**
	 * XORs each character in place with a key picked by its index modulo 5 and interns the result.
	 */
	private static String xorToString(char[] chars) {
		char[] buffer = chars;
		int length = buffer.length;
		for(int i = 0; i < length; i++) {
			char ch = buffer[i];
			int key;
			switch(i % 5) {
				case 0:
					key = 0x79; break;
				case 1:
					key = 8; break;
				case 2:
					key = 0x57; break;
				case 3:
					key = 0x33; break;
				default:
					key = 9; break;
			}
			ch ^= key;
			buffer[i] = ch;
		}
		return new String(buffer).intern();
	}
}
