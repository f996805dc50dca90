/*
 * Node holding a sound file as a SoundResource, which is registered with the host panel and saved
 * in the document by name. Once a sound is set, its length becomes the node's span, and describe
 * reports the start offset and that span in seconds. The node is drawn at z-order 100 but cannot
 * be focused, selected or enabled. It has separate icons for the normal, disabled and selected
 * states.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action8.PageSoundAction;
import com.lorrodor.shasta.behavior.SizeSyncRule;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.sound.SoundResource;
import com.lorrodor.shasta.sound.SoundType;
import com.lorrodor.shasta.util.Texts;

/**
 * Node referencing a sound file.
 */
public class Decoration extends Node {

	public final static String typeId;

	public final static String displayName;

	public static final Icon smallIcon;

	private static final Icon mediumIcon;

	private static final Icon largeIcon;

	private static final String descriptionPattern;

	/**
	 * Null until setFile or readItem supplies one; getSpan falls back to the inherited span while
	 * it is null.
	 */
	private SoundResource resource;

	public Decoration() {
		setFocusable(false);
		setEnabled(false);
		setSelectable(false);
		setVisible( true );
		setZOrder(100);
		setBehavior(new SizeSyncRule());
	}

	@Override
	public String getClassName() {
		return typeId;
	}

	@Override
	public String getDefaultName() {
		return displayName;
	}

	@Override
	public BaseAction getController() {
		return PageSoundAction.instance;
	}

	public static boolean accepts(File file) {
		// Whether a file counts as a sound is decided entirely by SoundType.
		return SoundType.instance.acceptsFile(file);
	}

	public File getFile() {
		// Requires a resource; there is no null check here.
		return resource.getFile();
	}

	public void setFile(File file) {
		// A null file clears the resource. A file equal to the current resource's file keeps the
		// existing resource. Any other file is wrapped in a new SoundResource and stored as
		// whatever the host panel's addItem returns.
		if (file == null) {
			resource = null;
			if (Page.fallbackMode == 0) {
				return;
			}
		}
		if (resource == null)
			;
		else if (resource != null && !file.equals(resource.getFile())) {
		} else {
			return;
		}
		SoundResource res = new SoundResource(file);
		resource = (SoundResource) getHostPanel().addItem(res);
	}

	@Override
	public int getSpan() {
		if (resource != null)
			return resource.getLength();
		else
			return super.getSpan();
	}

	@Override
	public void writeItem(DocumentItem file, Element parent) {
		super.writeItem(file, parent);
		if (resource != null) {
			file.removeItem(resource);
			// Only the resource name is saved; readItem looks the resource up again by that name.
			parent.setAttribute(fileAttribute, resource.getName());
		}
	}

	@Override
	public void readItem(DocumentItem document, Element element) throws Exception {
		super.readItem(document, element);
		String name = element.getAttributeValue(fileAttribute);
		// Without the attribute, the current resource is left in place.
		if (name != null)
			this.resource = (SoundResource) document.getItem(name);
	}

	@Override
	public Icon getIcon() {
		return smallIcon;
	}

	@Override
	public Icon getDisabledIcon() {
		return mediumIcon;
	}

	@Override
	public Icon getSelectedIcon() {
		return largeIcon;
	}

	@Override
	public String describe() {
		// Both times, the start offset and the span, are formatted by Texts.formatDecimalSeconds.
		return MessageFormat.format(descriptionPattern, getDisplayName(), Texts.formatDecimalSeconds(getStartOffset()), Texts.formatDecimalSeconds(getSpan()));
	}

	static {
		// fileAttribute is a blank final declared further down; it is legally assigned here before
		// the class is used.
		fileAttribute = xorCharsToString(toXorChars(""));
		typeId = xorCharsToString(toXorChars(""));
		displayName = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
		smallIcon = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
		mediumIcon = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
		largeIcon = QResourceManager.getInstance().getImage(xorCharsToString(toXorChars("")));
		descriptionPattern = QResourceManager.getInstance().getString(xorCharsToString(toXorChars("")));
	}

	public final static String fileAttribute;

	private static final char OBF_XOR_SALT = '*';

	/**
	 * Converts the string to chars; a string shorter than two chars gets the salt applied.
	 * 
	 * @param sign of type String
	 * @return char[]
	 */
	private static char[] toXorChars(String sign) {
		char signChars[] = sign.toCharArray();
		if (signChars.length == 1) {
			signChars[0] ^= OBF_XOR_SALT;
		} // if ( signChars.length < 2 )
		return signChars;
	}

	/**
	 * XORs the chars with a five-value rotating key and returns the interned string.
	 * 
	 * @param symbols of type char[]
	 * @return String
	 */
	private static String xorCharsToString(char[] symbols) {
		int len = symbols.length;
		char iobuf[] = symbols;
		// The key repeats with period five, and the array is changed in place before it is
		// interned.
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 67;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 42;
				break;
			}
			iobuf[i] ^= key;
		} // for ( int i = 0; i < len; i++ )
		return new String(iobuf).intern();
	}
}
