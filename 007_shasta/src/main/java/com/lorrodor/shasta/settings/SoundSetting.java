/*
 * Setting that holds an optional sound file entry, an enabled flag and a ConcurrencyMode, stored
 * as one XML element with file, enabled and mode attributes. setFile registers the file as a
 * SoundFileEntry child of the holder's parent model. writeXml detaches that entry from the given
 * node and keeps only its path, and readXml resolves the path back with node.getChild. The tooltip
 * appends the path to the title when there is one.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.audio.SoundFileEntry;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ConcurrencyMode;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.ViewNode;

import java.io.File;

import javax.swing.Icon;

import org.jdom.Element;

///////////////////////////////////////////////////////////////////////
//                   CLASS: SoundSetting
///////////////////////////////////////////////////////////////////////
public final class SoundSetting extends Setting {
	
	/**
	 * Element and attribute names are decoded once while the class loads.
	 */
	public static final String elementName = decodeString(xorChars(""));
	
	public static final String fileAttribute = decodeString(xorChars(""));
	public static final String enabledAttribute = decodeString(xorChars(""));
	public static final String modeAttribute = decodeString(xorChars(""));
	
	private final static String title = QResourceManager.getInstance().getString(decodeString(xorChars("")));
	
	public final static Icon icon = QResourceManager.getInstance().getImage(decodeString(xorChars("")));
	
	/**
	 * Null means no sound is chosen; getFile then returns null and the tooltip shows only the
	 * title.
	 */
	private SoundFileEntry soundFile;
	/**
	 * New settings start enabled, but readXml sets false when the attribute is missing.
	 */
	private boolean enabled = true;
	private ConcurrencyMode mode = ConcurrencyMode.CONCURRENT;
	
	private final static String separator = decodeString(xorChars(""));
	
	/////////////////////////////////////////////////////////
	//                   clone
	/////////////////////////////////////////////////////////
	public Object clone() {
		return (SoundSetting) super.clone();
	}
	/////////////////////////////////////////////////////////
	//                   getIcon
	/////////////////////////////////////////////////////////
	public Icon getIcon() {
		return icon;
	}
	/////////////////////////////////////////////////////////
	//                   getElementName
	/////////////////////////////////////////////////////////
	public String getElementName() {
		return elementName;
	}
	/////////////////////////////////////////////////////////
	//                   getLabel
	/////////////////////////////////////////////////////////
	public String getLabel() {
		return title;
	}
	/////////////////////////////////////////////////////////
	//                   getTooltip
	/////////////////////////////////////////////////////////
	public String getTooltip() {
		// Example: with a file the tooltip is title + separator + path; with no file or an empty
		// path it is the title alone.
		if(soundFile==null || StringUtils2.isEmpty(soundFile.getPath()))
			return title;
		else
			return title+ separator+soundFile.getPath();
	}
	
	
	public File getFile() {
		if(soundFile!=null)
			return soundFile.getFile();
		else return null;
	}
	
	/**
	 * Passing null drops the current entry.
	 */
	public void setFile(File file) {
		if(file==null) {
			soundFile=null;
			if(!Setting.stopFlag)
				return;
		}
		// A new entry is added only when there is none or the file differs, so setting the same
		// file again keeps the existing entry.
		if(soundFile==null || (soundFile!=null && !file.equals(soundFile.getFile()))) {
			ViewNode root=getHolder().getParent();
			Node m_files=root.getModelAs();
			// The entry is whatever addChild returns, cast to SoundFileEntry.
			soundFile=(SoundFileEntry)m_files.addChild(new SoundFileEntry(file));
		}
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled=enabled;
	}
	
	public void setMode(ConcurrencyMode mode) {
		this.mode = mode;
	}
	
	public ConcurrencyMode getMode() {
		return mode;
	}
	
	/////////////////////////////////////////////////////////
	//                   writeXml
	/////////////////////////////////////////////////////////
	public void writeXml(Node node, Element element) {
		element.setName(elementName);
		if(soundFile!=null) {
			// The entry is detached from node, and only its path goes into the element.
			node.removeChild(soundFile);
			element.setAttribute(fileAttribute, soundFile.getPath());
		}
		// Written as "true" or "false", which readXml parses back with a false default.
		element.setAttribute(enabledAttribute, Boolean.toString(enabled));
		element.setAttribute(modeAttribute, mode.getName());
	}
	/////////////////////////////////////////////////////////
	//                   readXml
	/////////////////////////////////////////////////////////
	public void readXml(Node node, Element element) throws Exception {
		final boolean stopFlag=Setting.stopFlag;
		String path=element.getAttributeValue(fileAttribute);
		if(path!=null) {
			// Without a file attribute, soundFile keeps its current value.
			soundFile=(SoundFileEntry)node.getChild(path);
		}
		enabled=XmlUtils.getAttributeBoolean(element, enabledAttribute, false);
		// A missing mode attribute falls back to the name of CONCURRENT.
		String modename=XmlUtils.getAttributeString(element, modeAttribute, ConcurrencyMode.nameOf(ConcurrencyMode.CONCURRENT));
		ConcurrencyMode[] modes=ConcurrencyMode.values();
		// Modes are matched by getName; an unknown name leaves the current mode unchanged.
		for(ConcurrencyMode mode: modes) {
			if(mode.getName().equals(modename)) {
				this.mode=mode;
				if (!stopFlag)
					return;
			}
			if (stopFlag)
				break;

		}
	}
	
	/**
	 * A one-character input is XORed with 118 before decodeString runs.
	 */
	private static char[] xorChars(String s) {
		char[] chars=s.toCharArray();
		if(chars.length== 1) // special case for the scrambler
			chars[0]^=118;
		return chars;
	}
	
	/**
	 * XORs each character with the key character at the same position modulo the key length, then
	 * interns the result.
	 */
	private static String decodeString(char[] chars) {
		for(int i=0;i<chars.length;i++)
			chars[i]^=(char)("o5\u001Fbv".charAt((i%"o5\u001Fbv".length())));
		return new String(chars).intern();
	}
}
