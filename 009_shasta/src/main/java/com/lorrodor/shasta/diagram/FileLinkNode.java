/*
 * Represents an audio sample placed in a diagram as a node that cannot be moved, resized, rotated
 * or edited. The node holds one AudioSample, which it saves and restores by name: writeItem stores
 * the sample's name under fileAttr, and readItem passes that name to the folder's getItem. Both
 * must therefore work against the same folder contents. The static names and icons are produced by
 * decode when the class loads.
 */
package com.lorrodor.shasta.diagram;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

import com.lorrodor.shasta.archive.AudioSample;
import com.lorrodor.shasta.audio.AudioFormatRegistry;
import com.lorrodor.shasta.resource.ResourceManager;

public class FileLinkNode extends Node {

	public static final String typeName = decode("");

	public static final String displayName = ResourceManager.getInstance().getString(decode(""));

	public static final String fileAttr = decode("");

	private static final Icon primaryIcon = ResourceManager.getInstance().loadIcon(decode(""));

	private static final Icon secondaryIcon = ResourceManager.getInstance().loadIcon(decode(""));

	/**
	 * Stays null until setFile or readItem supplies a sample; while it is null, writeItem writes
	 * no file attribute.
	 */
	private AudioSample file;

	public FileLinkNode() {
		setMovable(false);
		setResizable(false);
		setRotatable(false);
		setEditable(false);
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public static boolean isSupportedFile(File file) {
		return AudioFormatRegistry.INSTANCE.acceptsFile(file);
	}

	public AudioSample getFile() { 
		return file;
	}

	public void setFile(AudioSample audio) { 
		file = audio;
	}

	@Override
	public void writeItem(com.lorrodor.shasta.document.DocumentItem folder, Element xml) {

		super.writeItem(folder, xml);

		// The sample is removed from the folder before its name is written; readItem later
		// resolves that name with getItem.
		if(file != null) {
			folder.removeItem(file);
			xml.setAttribute(fileAttr, file.getName());
		}

	}

	@Override
	public void readItem(com.lorrodor.shasta.document.DocumentItem folder, Element xml) throws Exception {

		super.readItem(folder, xml);

		String uid = xml.getAttributeValue(fileAttr);
		// A missing attribute leaves the current sample untouched, and an item of another type
		// fails the cast with ClassCastException.
		if(uid != null) setFile((AudioSample)folder.getItem(uid));

	}

	@Override
	public Icon getIcon() {
		return primaryIcon;
	}

	@Override
	public Icon getLargeIcon() {
		return secondaryIcon;
	}

	private static String decode(String in) {

		char[] cc = in.toCharArray();

		// Strings shorter than two characters get an extra XOR on the first character.
		if(cc.length == 1) cc[0] ^= 0x5F;

		return decode(cc);

	}

	// XOR each character with a rotating five-character key.
	private static String decode(char[] cc) {

		char keys[] = new char[5];
		keys[0] = 'S';
		keys[1] = 'M';
		keys[2] = 'w';
		keys[3] = 'y';
		keys[4] = '_';

		int size = cc.length;

		for(int i = 0; i < size; i++) {
			// The index wraps every five characters: index 5 uses keys[0] again and index 6 uses
			// keys[1].
			cc[i] ^= keys[i % keys.length];
		}

		return (new String(cc)).intern();

	}

}
